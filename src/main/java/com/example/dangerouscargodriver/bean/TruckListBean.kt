/*
 * Holds the truck list payload; each ListDTO is one truck, with its carrying classes packed into
 * one comma-separated string.
 */
package com.example.dangerouscargodriver.bean

import java.io.Serializable

/**
 * 车辆列表
 */
class TruckListBean : Serializable {

    /**
     * 一辆车（发布车源时选中的车辆）
     */
    class ListDTO : Serializable {
        var tid: String? = null
        var truckNo: String? = null
        var truckPhoto: String? = null
        var sourceName: String? = null //车辆归属
        var weight: String? = null //载重（吨）
        var sgClass: String? = null //可运货物类别，逗号分隔
        var truckTypeName: String? = null
    }
}
