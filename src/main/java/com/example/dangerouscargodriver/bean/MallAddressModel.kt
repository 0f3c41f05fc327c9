/*
 * Holds one mall delivery address with recipient name, phone, region id and text, street address
 * and an integer default marker.
 */
package com.example.dangerouscargodriver.bean

class MallAddressModel {
    var v_mall_delivery_address_id: Int?=null
    var v_mall_delivery_name: String?=null
    var v_mall_delivery_phone: String?=null
    var v_mall_delivery_region_id: String?=null
    var v_mall_delivery_region: String?=null
    var v_mall_delivery_address: String?=null
    var is_default: Int?=null

    /**
     * A non-null flag starting false, kept apart from the address fields.
     */
    var isClick:Boolean = false
}
