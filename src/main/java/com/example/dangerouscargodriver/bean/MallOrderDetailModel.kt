/*
 * Holds one mall order's full details in mutable nullable fields, each starting as null:
 * timestamps, goods, delivery contact and the price breakdown.
 */
package com.example.dangerouscargodriver.bean

class MallOrderDetailModel {
    var create_time: String?= null
    var payment_time: String?= null
    var v_mall_order_id: Int?= null
    var v_mall_goods_image: String?= null
    var v_mall_goods_name: String?= null
    var v_mall_goods_desc: String?= null
    var v_mall_order_volume: Int?= null
    var v_mall_delivery_area: String?= null
    var v_mall_delivery_name: String?= null
    var v_mall_delivery_phone: String?= null
    var v_mall_goods_id: Int?=null
    /**
     * Money values are kept as strings, so any arithmetic or comparison needs parsing first.
     */
    var v_mall_goods_price: String? = null
    var v_mall_order_goods_price:String? = null
    var v_mall_order_freight:String? = null
    var v_mall_order_amount:String? = null
}
