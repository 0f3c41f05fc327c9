/*
 * Serializable province, city and town resolved from coordinates, each level as an id and name
 * pair, plus the address.
 */
package com.example.dangerouscargodriver.bean

import java.io.Serializable

/**
 * 经纬度换取的省市区（getAreaByCoordinate）
 */
class AreaBean : Serializable {
    var province_id: String? = null
    var province_name: String? = null
    var city_id: String? = null
    var city_name: String? = null
    var town_id: String? = null
    var town_name: String? = null
    var address: String? = null
}
