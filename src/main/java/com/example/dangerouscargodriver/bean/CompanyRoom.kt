/*
 * One room offer: class, count and price, plus dining service and its price.
 */
package com.example.dangerouscargodriver.bean

import java.io.Serializable

class CompanyRoom : Serializable {
    var room_class: String? = null
    var room_count: Int? = null
    var room_price: Int? = null
    var dining_service: String? = null
    var dining_price: Int? = null

}
