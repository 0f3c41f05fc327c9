/*
 * Mutable holder for one truck's full detail; sizes and loads are nullable Floats, and every
 * property starts null.
 */
package com.example.dangerouscargodriver.bean

class PortalTruckDetailModel {
    var truck_id: Int?=null
    var truck_class_name: String?=null
    var truck_class_id: Int?=null
    var equipment_name: String?=null
    /**
     * is_tank is an Int, not a Boolean; this class gives its values no meaning.
     */
    var is_tank: Int?=null
    var sg_class_name: String?=null
    var weight: Float?=null
    var volume: Float?=null
    var fence_height: Float?=null
    var goods: String?=null
    var routes: String?=null
    var image: String?=null
    var status: Int?=null
    /**
     * truck_length is kept apart from the space_length, space_width and space_height triple.
     */
    var truck_length: Float?=null
    var space_length: Float?=null
    var space_width: Float?=null
    var space_height: Float?=null
    var create_time: String?=null

}
