/*
 * Serializable fleet totals for a company: truck counts by state, carrier count and total weight,
 * plus the capacity entries for each type.
 */
package com.example.dangerouscargodriver.bean

import java.io.Serializable

/**
 * 运力管理：企业车辆合计与按车型的运力
 */
class CapacitySummaryModel : Serializable {
    var truck_count: Int? = null
    var idle_count: Int? = null
    var transit_count: Int? = null
    var carrier_count: Int? = null //承运商数
    var weight_total: String? = null //总载重（吨）
    var list: ArrayList<CapacityListModel>? = null
}
