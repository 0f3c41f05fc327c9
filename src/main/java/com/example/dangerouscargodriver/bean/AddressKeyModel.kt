/*
 * Serializable region filter that pairs the joined id string with its display name.
 */
package com.example.dangerouscargodriver.bean

import java.io.Serializable

/**
 * 企业列表筛选的区域：address_id 为逗号连接的省市区id（如 "11,1101"），address 为显示名
 */
class AddressKeyModel : Serializable {
    var address_id: String? = null
    var address: String? = null
}
