/*
 * Holds the full record of one truck trading listing, with a list of image URLs. Its prices arrive
 * as text and are turned into numbers on demand.
 */
package com.example.dangerouscargodriver.bean

import java.util.ArrayList

class TruckTradingDetailModel {
    var age: Int? = null
    var brand: String?  = null
    var city_id: Int? = null
    var city_name: String?  = null
    var contacts: String?  = null
    var create_time: String?  = null
    var describe: String?  = null
    var images: ArrayList<String>?  = null
    var phone: String?  = null
    var price: String?  = null
    var price_max: String?  = null
    var province_id: Int? = null
    var province_name: String? = null
    var register_time: String?  = null
    var town_id: Int? = null
    var town_name: String?  = null
    var trading_class_id: Int? = null
    var trading_id: Int? = null
    var truck_class: String?  = null
    var uid: Int? = null

    /**
     * Parses price leniently, so "12.5" gives 12.5, while null or non-numeric text gives 0.0. A
     * result of 0.0 therefore cannot tell a missing price from a zero price.
     */
    fun priceGetDouble(): Double {
        return price?.toDoubleOrNull() ?: 0.0
    }


    /**
     * Applies the same fallback to price_max, returning 0.0 when the text is null or unparsable.
     */
    fun priceMaxGetDouble(): Double {
        return price_max?.toDoubleOrNull() ?: 0.0
    }
}
