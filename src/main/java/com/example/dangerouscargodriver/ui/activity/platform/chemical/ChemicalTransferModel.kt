/*
 * Serializable step-one form passed to ChemicalTowActivity. audit_id stays 0 for a new application
 * and is sent only when positive; the other fields are copied under the same names.
 */
package com.example.dangerouscargodriver.ui.activity.platform.chemical

import com.example.dangerouscargodriver.bean.CompanyContactModel
import java.io.Serializable

/**
 * 化工/危废企业入驻第一步的表单，带到第二步与证件照片一起提交（键名即提交的参数名）
 */
class ChemicalTransferModel : Serializable {
    var audit_id: Int = 0
    var company_type: Int? = null
    var company_name: String? = null
    var legal_person: String? = null
    var contact_list: MutableList<CompanyContactModel>? = null
    var district: String? = null
    var address: String? = null
    var business_scope: String? = null
    var approved_operation: String? = null
    var company_desc: String? = null
}
