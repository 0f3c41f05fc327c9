/*
 * Carries the id of the user's in-transit order.
 */
package com.example.dangerouscargodriver.bean

import java.io.Serializable

/**
 * 用户的在途订单
 */
class UserInTransitOrderModel : Serializable {
    var in_transit_order_id: Int? = null
}
