/*
 * Mutable holder for the service-publishing form. service_id and service_class identify the
 * service, and each remaining group of nullable fields holds content for one service class. Fields
 * that the chosen class does not use stay null.
 */
package com.example.dangerouscargodriver.viewmodel

/**
 * 发布服务提交的参数（整体转成 JSON）：服务类别与该类别的内容
 */
class SaveServiceConfigParamModel {
    var service_id: Int? = null
    var service_class: Int? = null
    var label: ArrayList<String>? = null
    //仓储服务
    var warehousing_class: Int? = null
    var warehousing_type: Int? = null
    var warehousing_area: Double? = null
    var warehousing_goods: ArrayList<String>? = null
    var sg_class_id: ArrayList<Int?>? = null
    //住宿服务
    var room_list: ArrayList<CompanyParameterRoom>? = null
    //停车服务
    var parking_space_count: Int? = null
    var parking_space_price: Int? = null
    //售前、售后、维修、运输、配送服务
    var service_type: ArrayList<String>? = null
    var after_service_type: ArrayList<String>? = null
    var repair_service: ArrayList<Int?>? = null
    var transport_class: ArrayList<Int?>? = null
    var distribution_service: ArrayList<String>? = null
}
