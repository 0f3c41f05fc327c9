/*
 * Carries a service's chosen values: Int lists, labels, nested warehouse and room entries, and
 * parking count and price, all null until set.
 */
package com.example.dangerouscargodriver.bean

class ServiceContentModel {
    var service_type: ArrayList<Int>?=null
    var distribution_service: ArrayList<Int>?=null
    var repair_service: ArrayList<Int>?=null
    var after_service_type: ArrayList<Int>?=null
    var transport_class: ArrayList<Int>?=null
    var label: ArrayList<String>?=null
    var warehouse_list: ArrayList<WarehouseServiceModel>?=null
    var room_list: ArrayList<RoomServiceModel>?=null
    var parking_space_count: Int?=null
    var parking_space_price: Int?=null
}
