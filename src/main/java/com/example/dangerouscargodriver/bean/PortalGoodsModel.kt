/*
 * Holder for one goods entry that pairs each id with its display name for class, chemical type,
 * packaging and city, plus a status code and creation time.
 */
package com.example.dangerouscargodriver.bean

class PortalGoodsModel {
    var goods_name: String? = null
    var goods_id: Int? = null
    var goods_image: String? = null
    var goods_detail: String? = null
    //企业大类
    var goods_class_id: Int? = null
    var goods_class_name: String? = null
    //危化品种类
    var sg_class_id: Int? = null
    var sg_class_name: String? = null
    //包装大类
    var pack_class_id: String? = null
    var pack_class_name: String? = null
    //城市
    var city_id: String? = null
    var city_name: String? = null
    //状态: 0:待审核，1:通过，2:驳回
    var status: Int? = null
    var create_time: String? = null
}
