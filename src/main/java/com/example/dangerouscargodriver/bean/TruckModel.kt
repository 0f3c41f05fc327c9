/*
 * Describes one truck in the promotion list and detail, covering its vehicle data, its bound
 * driver, and, while it is in transit, the order and route.
 */
package com.example.dangerouscargodriver.bean

import java.io.Serializable

/**
 * 车辆推广（车辆分布）列表和详情里的一辆车
 */
class TruckModel : Serializable {
    var tid: Int? = null
    var truck_no: String? = null //车牌号
    var truck_type_name: String? = null //车辆类型
    var weight: String? = null //载重（吨）
    var truck_photo: String? = null
    var sg_class: String? = null //承运类别，逗号分隔
    var length: String? = null //车长（米）
    var truck_status: Int? = null //1 空闲 2 运输中
    var truck_status_name: String? = null
    var driver_name: String? = null //绑定的驾驶员
    var driver_phone: String? = null
    var order_number: String? = null //运输中的订单号
    var from_city: String? = null
    var to_city: String? = null
}
