/*
 * Serializable alliance member company: its identity, logo and address split into province, city
 * and town, plus the sort and alli_type codes that drive display.
 */
package com.example.dangerouscargodriver.bean

import java.io.Serializable

/**
 * 联盟成员企业（发布/入驻成功页推荐）
 */
class AllianceMemberModel : Serializable {
    var co_id: Int? = null
    var co_name: String? = null
    var logo: String? = null
    var province: String? = null
    var city: String? = null
    var town: String? = null
    var address: String? = null
    var sort: Int? = null //大于 0 为推荐企业（皇冠）
    var alli_type: Int? = null //1 联创股东 2 联盟股东 3 联盟成员
}
