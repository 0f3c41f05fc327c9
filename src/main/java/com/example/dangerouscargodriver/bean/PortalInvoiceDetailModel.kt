/*
 * Plain mutable holder of invoice fields; every property is nullable and starts null, with no
 * data-class equality or Serializable support.
 */
package com.example.dangerouscargodriver.bean

class PortalInvoiceDetailModel {
    var invoice_id: Int?=null
    var co_name: String?=null
    var co_address: String?=null
    var tax_id_number: String?=null
    var phone: String?=null
    var account_with_bank: String?=null
    var account_with_bank_number: String?=null
    var email:String?=null
}
