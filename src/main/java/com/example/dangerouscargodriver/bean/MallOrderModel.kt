/*
 * Holds a summary of one mall order in fields starting as null; ids and volume are integers, while
 * price and amount are strings.
 */
package com.example.dangerouscargodriver.bean

class MallOrderModel {
    var v_mall_order_id: Int?= null
    var v_mall_goods_image: String?= null
    var v_mall_goods_name: String?= null
    var v_mall_goods_desc: String?= null
    var v_mall_order_volume: Int?= null
    var v_mall_goods_price: String? = null
    var v_mall_order_amount: String? = null
}
