/*
 * Mutable truck summary; unlike the detail class it keeps one internal_space String in place of
 * separate space sizes, and uses length rather than truck_length.
 */
package com.example.dangerouscargodriver.bean

class PortalTruckModel {
    var truck_id: Int?=null
    var truck_class_name: String?=null
    var internal_space: String?=null
    var sg_class_name: String?=null
    var weight: Float?=null
    var volume: Float?=null
    var fence_height: Float?=null
    var goods: String?=null
    var routes: String?=null
    var image: String?=null
    var status: Int?=null
    var length: Float?=null
    var create_time: String?=null

}
