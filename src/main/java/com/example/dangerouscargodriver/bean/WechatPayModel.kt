/*
 * Carries the fields of a WeChat payment order, all nullable and null by default; only
 * v_mall_order_id is numeric, the rest are strings.
 */
package com.example.dangerouscargodriver.bean

class WechatPayModel {

    var payment_channel_name: String?=null
    var sign: String?=null
    var appid: String?=null
    var package_copy: String?=null
    var v_mall_order_id: Int? = null
    var v_mall_order_amount: String?=null
    var prepayid: String?=null
    var noncestr: String?=null
    var timestamp: String?=null
    var signType: String?=null
    var mch_id: String?=null

}
