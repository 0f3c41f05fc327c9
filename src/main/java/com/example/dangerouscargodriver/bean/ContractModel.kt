/*
 * Describes a client contract with its cargo, the tonnage carried so far, and full loading and
 * unloading endpoints; it is open so ContractDetailModel can add detail fields.
 */
package com.example.dangerouscargodriver.bean

import java.io.Serializable

/**
 * 客户合同（选择合同、合同运量提醒）
 */
open class ContractModel : Serializable {
    var contract_id: Int? = null
    var contract_name: String? = null
    var goods_weight: Double? = null //合同货物总重量（吨）
    var goods_weight_done: Double? = null //已运输重量（吨）
    /**
     * Kept as the server's text; nothing here computes it from goods_weight_done and goods_weight.
     */
    var percentage: String? = null
    var goods_id: Int? = null
    var goods_name: String? = null
    var sg_class_id: Int? = null
    var sg_class_name: String? = null
    var route_from_contact: String? = null
    var route_from_phone: String? = null
    /**
     * Region ids are strings, one per level (province, city, town), and each has a parallel name
     * field.
     */
    var route_from_province_id: String? = null
    var route_from_city_id: String? = null
    var route_from_town_id: String? = null
    var route_from_province: String? = null
    var route_from_city: String? = null
    var route_from_town: String? = null
    var route_to_contact: String? = null
    var route_to_phone: String? = null
    var route_to_province_id: String? = null
    var route_to_city_id: String? = null
    var route_to_town_id: String? = null
    var route_to_province: String? = null
    var route_to_city: String? = null
    var route_to_town: String? = null
}
