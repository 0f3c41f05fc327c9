/*
 * Carries the answers from the first step of the transport or storage company settling-in form.
 * Every field is a nullable var, and because the class is Serializable the whole object can be
 * handed to the second step intact.
 */
package com.example.dangerouscargodriver.bean

import java.io.Serializable

/**
 * 运输/储运企业入驻第一步的表单，带到第二步一起提交
 */
class CompanySettledONEBean : Serializable {
    var company_type: String? = null
    var company_name: String? = null
    var legal_person: String? = null
    var contact_list: ArrayList<CompanyContactModel>? = null
    var district: String? = null //省市区id，逗号连接
    var address: String? = null
    var business_category: String? = null
    var business_scope: String? = null
    var storage_scope: String? = null //仓储范围，company_type 为 "9" 时提交
    var company_desc: String? = null
    var business_license: String? = null
    var road_transport_permit: String? = null
    var business_license_danger: String? = null
    var logo: String? = null
}
