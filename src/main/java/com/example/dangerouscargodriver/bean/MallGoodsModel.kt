/*
 * Holds one mall goods listing: id, images, name, price as a string, sales count, description, a
 * sharing_login value and the seller company's name, logo and id.
 */
package com.example.dangerouscargodriver.bean

class MallGoodsModel {
    var v_mall_goods_id: Int? = null
    var v_mall_goods_image: ArrayList<String>? = null
    var v_mall_goods_name: String? = null
    var v_mall_goods_price: String? = null
    var v_mall_goods_sales: Int? = null
    var v_mall_goods_desc: String? = null
    var sharing_login: Int? = null
    var co_name:String?=null
    var co_logo:String?=null
    var co_id:Int?=null
}
