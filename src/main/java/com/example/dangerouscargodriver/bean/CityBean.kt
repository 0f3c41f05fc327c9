/*
 * Serializable located city: its coordinates, province and city names, and two codes, cityCode for
 * the dialling area and adCode for the region.
 */
package com.example.dangerouscargodriver.bean

import java.io.Serializable

/**
 * 定位得到的城市，存入 SharedPreferences
 */
class CityBean : Serializable {
    var currentLat: Double? = null
    var currentLon: Double? = null
    var provinceName: String? = null
    var cityName: String? = null
    var cityCode: String? = null //城市区号
    var adCode: String? = null //区域编号
}
