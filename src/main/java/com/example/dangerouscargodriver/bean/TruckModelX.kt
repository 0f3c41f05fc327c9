package com.example.dangerouscargodriver.bean

import java.io.Serializable

/**
 * 车辆列表项（选择车辆、企业车辆信息）
 */
class TruckModelX : Serializable {
    /**
     * Int tid, like TruckModel. The other truck beans carry tid as a String.
     */
    var tid: Int? = null
    var truck_no: String? = null //车牌号
    var truck_photo: String? = null
    var source_name: String? = null //车辆归属
    var truck_type_name: String? = null //车辆类型
    var sg_class: String? = null //承运类别，逗号分隔
    var weight: String? = null //载重（吨）
    var length: String? = null //车长（米）
    /**
     * 已配置的费用id；a truck whose cost_id differs from the current configuration cannot be
     * picked.
     */
    var cost_id: Int? = null
}
