/*
 * A portal job posting loaded to prefill the edit form; city_id packs three region ids into one
 * string.
 */
package com.example.dangerouscargodriver.bean

import java.io.Serializable

/**
 * 企业门户招聘详情（编辑招聘时回填）
 */
class PortalRecruitDetailModel : Serializable {
    var position_name: String? = null //职位名称
    var city_id: String? = null //"省id,市id,区id"
    var city_name: String? = null
    var description: String? = null //备注信息
    var contact_phone: String? = null
}
