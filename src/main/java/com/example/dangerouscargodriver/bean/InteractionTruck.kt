/*
 * Describes a truck trade listing and builds its price label by parsing the minimum and maximum
 * price strings into doubles, then choosing a format from which of them is above zero.
 */
package com.example.dangerouscargodriver.bean

import com.example.dangerouscargodriver.utils.formDoubleGreaterThanZero

class InteractionTruck {
    var trading_id: Int? = null        //交易id
    var trading_class_id: Int? = null    //交易分类id
    var age: Int? = null    //车龄
    var truck_class: String? = null    //车型
    var price: String? = null    //最低价格
    var price_max: String? = null    //最高价格
    var brand: String? = null    //品牌
    var content: String? = null    //描述
    var province_name: String? = null  //省份名称
    var city_name: String? = null    //城市名称
    var town_name: String? = null    //城镇名称
    var images :ArrayList<String>? = null

    /**
     * Null or unparseable price text gives 0.0, which the label logic treats as no price.
     */
    fun priceGetDouble() = price?.toDoubleOrNull() ?: 0.0

    fun priceMaxGetDouble() = price_max?.toDoubleOrNull() ?: 0.0

    /**
     * 作用：多状态 一个最小价格为0 或 最大价格为0
     * */
    fun getPriceToString(): String? {
        // The label shows the raw strings, not the parsed values: price "5" and price_max "8" give
        // "5万-8万", a single positive side shows only that one, and neither positive gives "电议".
        return when {
            formDoubleGreaterThanZero(priceGetDouble()) && formDoubleGreaterThanZero(priceMaxGetDouble()) -> {
                "${price}万-${price_max}万"
            }
            formDoubleGreaterThanZero(priceGetDouble()) -> {
                "${price}万"
            }
            formDoubleGreaterThanZero(priceMaxGetDouble()) -> {
                "${price_max}万"
            }
            else -> {
                return "电议"

            }
        }
    }
}
