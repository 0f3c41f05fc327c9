/*
 * One truck in a logistics park listing: id, plate number, status, class, weight and length as
 * strings, coordinates, address, region names, sg class and attribute code.
 */
package com.example.dangerouscargodriver.bean

class LogisticsParkTruckModel {
    var tid:Int? = null
    var truck_no:String? = null
    var truck_status:Int? = null
    var truck_class:String? = null
    var truck_weight:String? = null
    var truck_length:String? = null
    var lng:String? = null
    var lat:String? = null
    var address:String? = null
    var province_name:String? = null
    var city_name:String? = null
    var town_name:String? = null
    var sg_class:String? = null
    var truck_attr:Int? = null
}
