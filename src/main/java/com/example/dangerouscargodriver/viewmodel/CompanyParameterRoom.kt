/*
 * Serializable holder for a room class with its price and count, plus dining service and price
 * values.
 */
package com.example.dangerouscargodriver.viewmodel

import java.io.Serializable

// 客房

class CompanyParameterRoom : Serializable{
    var room_class: String? = null

    var room_price: Int? = null

    var room_count: Int? = null

    var dining_service: Int? = null

    var dining_price: Int? = null

}
