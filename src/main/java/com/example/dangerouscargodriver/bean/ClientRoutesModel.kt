/*
 * Serializable client route: a name and distance, then a loading end and an unloading end. Each
 * end has province, city and town ids and names plus a contact name and phone. Ids are strings,
 * and the distance is text in kilometres.
 */
package com.example.dangerouscargodriver.bean

import java.io.Serializable

/**
 * 客户的一条线路
 */
class ClientRoutesModel : Serializable {
    var route_id: Int? = null
    var route_name: String? = null
    var distance: String? = null //运输里程（公里）
    var from_province_id: String? = null
    var from_city_id: String? = null
    var from_town_id: String? = null
    var from_province_name: String? = null
    var from_city_name: String? = null
    var from_town_name: String? = null
    var from_contact: String? = null
    var from_phone: String? = null
    var to_province_id: String? = null
    var to_city_id: String? = null
    var to_town_id: String? = null
    var to_province_name: String? = null
    var to_city_name: String? = null
    var to_town_name: String? = null
    var to_contact: String? = null
    var to_phone: String? = null
}
