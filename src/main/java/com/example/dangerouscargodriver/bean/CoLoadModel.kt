package com.example.dangerouscargodriver.bean

import java.io.Serializable

/**
 * 装货地/卸货地（地址管理列表项）
 */
class CoLoadModel : Serializable {
    var load_id: Int? = null
    var co_name: String? = null //单位名称
    var contact: String? = null //联系人
    var contact_phone: String? = null //联系电话
    var type: Int? = null //1 装货地 2 卸货地
    /**
     * Area ids are strings. The matching names are in the *_name fields.
     */
    var province_id: String? = null
    var city_id: String? = null
    var town_id: String? = null
    var province_name: String? = null
    var city_name: String? = null
    var town_name: String? = null
    var address: String? = null //详细地址

    /**
     * A local selection flag, not part of the server data.
     */
    var isClick: Boolean = false
}
