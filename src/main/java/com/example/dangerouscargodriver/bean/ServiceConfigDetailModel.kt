/*
 * Pairs a service class and status with its nested ServiceContentModel, all null until set.
 */
package com.example.dangerouscargodriver.bean

class ServiceConfigDetailModel {
    var create_time: String?=null
    var status:Int?=null
    var service_class_name:String?=null
    var service_class:Int?=null
    var service_content: ServiceContentModel?=null
}
