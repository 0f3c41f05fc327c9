/*
 * One unloading destination for contract cargo, with its receiving party, coordinates and
 * distance; all location values are strings.
 */
package com.example.dangerouscargodriver.bean

import java.io.Serializable

/**
 * 合同货源的一个卸货地
 */
class PlaceOfLoading : Serializable {
    var to_id: String? = null //区域id，"省id,市id,区id"
    var to_info: String? = null //详细地址
    var to_load_id: Int? = null //卸货方id
    var to_load_co_name: String? = null
    var to_load_contact: String? = null
    var to_load_phone: String? = null
    /**
     * The coordinates are strings, so numeric use needs parsing.
     */
    var to_lng: String? = null
    var to_lat: String? = null
    var distance: String? = null
}
