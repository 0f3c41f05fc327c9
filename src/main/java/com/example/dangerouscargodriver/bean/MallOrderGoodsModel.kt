/*
 * Holds an order's price breakdown as nullable strings, each starting as null.
 */
package com.example.dangerouscargodriver.bean

class MallOrderGoodsModel {
    var v_mall_order_goods_price: String? = null
    var v_mall_order_freight: String? = null
    var v_mall_order_amount: String? = null
}
