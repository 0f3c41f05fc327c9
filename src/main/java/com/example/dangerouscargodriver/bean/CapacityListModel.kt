/*
 * Serializable capacity entry for one truck type, with counts and total weight, plus truck and
 * driver fields used when the entry is a dispatched vehicle.
 */
package com.example.dangerouscargodriver.bean

import java.io.Serializable

/**
 * 运力列表项（派单时可选的运力）
 */
class CapacityListModel : Serializable {
    var capacity_id: Int? = null //运力id
    var capacity_name: String? = null //车辆类型
    var truck_count: Int? = null //车辆数
    var idle_count: Int? = null //空闲车辆数
    var weight: String? = null //总载重（吨）
    var truck_no: String? = null //派单的运力：车牌号与驾驶员
    var driver_name: String? = null
    var driver_phone: String? = null
}
