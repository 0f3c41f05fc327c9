/*
 * Holds warehousing fields as nullable numbers and string lists, each null until assigned.
 */
package com.example.dangerouscargodriver.bean

class WarehouseServiceModel {
    var warehousing_type: Int? = null
    var warehousing_class: Int? = null
    var sg_class_id: ArrayList<String>? = null
    var warehousing_area: Float? = null
    var warehousing_goods: ArrayList<String>? = null
}
