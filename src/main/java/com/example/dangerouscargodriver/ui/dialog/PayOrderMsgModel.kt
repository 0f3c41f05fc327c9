/*
 * Serializable holder for a shop order's payment and delivery details, which lets it travel in a
 * Bundle or Intent extra; every field starts null except type, which starts at 2 unless a caller
 * sets it.
 */
package com.example.dangerouscargodriver.ui.dialog

import java.io.Serializable

class PayOrderMsgModel : Serializable {
    var v_mall_delivery_address: String? = null//收货详细地址
    var amount: String? = null//货款总金额
    var payee_user_account_no: String? = null//收款人ID
    var v_mall_delivery_name: String? = null//收货人姓名
    var v_mall_delivery_phone: String? = null//收货人电话
    var v_mall_delivery_region: String? = null//收货省市区
    var v_mall_goods_id: Int? = null//商品ID
    var v_mall_delivery_region_id: String? = null//收货地址region_id
    var v_mall_goods_price: String? = null//商品单价
    var v_mall_order_volume: String? = null//订单商品数量
    var type: Int = 2
}
