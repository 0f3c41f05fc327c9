/*
 * Serializable invoice record with company name and address, tax id number, email, phone, bank and
 * account number.
 */
package com.example.dangerouscargodriver.bean

import java.io.Serializable

class InvoiceDetailModel :Serializable{
    var invoice_id: Int? = null
    var co_name: String? = null
    var co_address: String? = null
    var tax_id_number: String? = null
    var email: String? = null
    var phone: String? = null
    var account_with_bank: String? = null
    var account_with_bank_number: String? = null
}
