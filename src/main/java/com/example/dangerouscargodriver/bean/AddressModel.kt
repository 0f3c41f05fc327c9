/*
 * Serializable record of a from end and a to end. Each end has province, city, town, info, id,
 * coordinates, and a load contact, phone and company name. There are also dispatch coordinates and
 * a distance. Every field is nullable and starts as null; only from_load_id and to_load_id are
 * Int.
 */
package com.example.dangerouscargodriver.bean

import java.io.Serializable

class AddressModel : Serializable{
    var distance: String? = null
    var from_lng: String? = null
    var to_load_id: Int? = null
    var from_province: String? = null
    var from_lat: String? = null
    var dispatch_lat: String? = null
    var dispatch_lng: String? = null
    var from_town: String? = null
    var to_info: String? = null
    var from_load_contact: String? = null
    var to_id: String? = null
    var from_load_phone: String? = null
    var to_load_co_name: String? = null
    var to_lng: String? = null
    var to_load_phone: String? = null
    var from_load_co_name: String? = null
    var to_load_contact: String? = null
    var from_info: String? = null
    var from_city: String? = null
    var to_province: String? = null
    var to_city: String? = null
    var from_id: String? = null
    var from_load_id: Int? = null
    var to_town: String? = null
    var to_lat: String? = null
}
