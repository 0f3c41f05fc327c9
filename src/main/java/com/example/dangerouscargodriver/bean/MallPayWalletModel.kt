/*
 * Holds an order's id, amount and payment channel name; implementing Serializable lets it go
 * through Java serialization.
 */
package com.example.dangerouscargodriver.bean

import java.io.Serializable

class MallPayWalletModel: Serializable {
    var v_mall_order_id: Int?= null
    var v_mall_order_amount: String? = null
    var payment_channel_name: String? = null
}
