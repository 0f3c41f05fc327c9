/*
 * Serializable client record for editing: company and contact details, and an address split into
 * province, city and town id-name pairs. It also holds the client's routes and contracts as
 * nullable lists.
 */
package com.example.dangerouscargodriver.bean

import java.io.Serializable

/**
 * 客户详情（编辑客户）
 */
class ClientDetailMode : Serializable {
    var client_id: Int? = null
    var company_name: String? = null
    var unified_social_credit_code: String? = null
    var contact: String? = null
    var phone: String? = null
    var province_id: String? = null
    var province_name: String? = null
    var city_id: String? = null
    var city_name: String? = null
    var town_id: String? = null
    var town_name: String? = null
    var address: String? = null
    var routes: ArrayList<ClientRoutesModel>? = null
    var contract: ArrayList<ContractModel>? = null
}
