/*
 * Describes one fuel-consumption cost setting and the trucks it applies to; cost_type_id decides
 * how value_one and value_two are read.
 */
package com.example.dangerouscargodriver.bean

import java.io.Serializable

/**
 * 油耗配置（成本管理）
 */
class CostConfigModel : Serializable {
    var cost_id: Int? = null
    var cost_name: String? = null
    var cost_type_id: Int? = null //1 重载/空载油耗 2 综合油耗
    var cost_type_name: String? = null
    var value_one: String? = null //类型 1 为重载油耗，类型 2 为综合油耗（L/100km）
    var value_two: String? = null //类型 1 的空载油耗
    var truck_count: Int? = null
    var truck_list: ArrayList<TruckModelX>? = null
}
