/*
 * Data class pairing an order string with a nullable order id; the amount and channel name default
 * to null.
 */
package com.example.dangerouscargodriver.bean

data class OrderStrModel(
    var orderStr: String?,
    var v_mall_order_id: Int?,
    var v_mall_order_amount: String? = null,
    var payment_channel_name: String? = null,
)
