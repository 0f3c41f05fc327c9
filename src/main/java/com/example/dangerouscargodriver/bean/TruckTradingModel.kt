/*
 * Holds one truck trading listing as shown in a list. It has the same fields as the detail model,
 * except that it keeps a single image string instead of a list.
 */
package com.example.dangerouscargodriver.bean

class TruckTradingModel {
    var age: Int? = null
    var brand: String?  = null
    var city_id: Int? = null
    var city_name: String?  = null
    var contacts: String?  = null
    var create_time: String?  = null
    var describe: String?  = null
    var image: String?  = null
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
     * Returns the price as a number, falling back to 0.0 when it is null or not numeric.
     */
    fun priceGetDouble(): Double {
        return price?.toDoubleOrNull() ?: 0.0
    }


    /**
     * Gives 0.0 under the same null or unparsable rule, applied to price_max.
     */
    fun priceMaxGetDouble(): Double {
        return price_max?.toDoubleOrNull() ?: 0.0
    }
}
