/*
 * Summarizes one service entry by id, status, class name, class number and icon, all nullable.
 */
package com.example.dangerouscargodriver.bean

class ServiceConfigModel {
    var service_id:Int?=null
    var status: Int?=null
    var create_time: String?=null
    var service_class_name:String?=null
    var service_class: Int?=null
    var service_class_icon:String?=null
}
