package com.example.dangerouscargodriver.bean

import java.io.Serializable

/**
 * 物流园区（联盟成员）地图与列表里的企业
 */
class LogisticsParkCompanyModel : Serializable {
    var co_id: Int? = null
    var co_name: String? = null
    var co_class_id: Int? = null //企业类型 8物流 9仓储 10、11化工 12、13危废
    var attr_str: String? = null
    var logo: String? = null
    var alli_type: Int? = null //联盟身份 1创建者 2股东 3钻石
    /**
     * Text coordinates; parse before placing a map marker. Either may be null.
     */
    var lng: String? = null
    var lat: String? = null
}
