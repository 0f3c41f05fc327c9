/*
 * One sg entry in a logistics park listing, with freight, class, weight, origin and destination
 * regions, address, string coordinates and creation time.
 */
package com.example.dangerouscargodriver.bean

class LogisticsParkSgModel {
    var sg_id:Int? = null
    var sg_name:String? = null
    var sg_freight:String? = null
    var sg_class_name:String? = null
    var sg_class_logo:String? = null
    var sg_weight:String? = null
    var truck_class:String? = null
    var from_province:String? = null
    var from_city:String? = null
    var from_town:String? = null
    var to_province:String? = null
    var to_city:String? = null
    var to_town:String? = null
    var address:String? = null
    var lng:String? = null
    var lat:String? = null
    var create_time:String? = null
    /**
     * Unlike the nullable fields, payment_form is a plain Int that starts at -1.
     */
    var payment_form = -1
}
