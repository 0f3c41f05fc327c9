/*
 * Serializable order payload that is passed between contract-dispatch screens as an intent extra,
 * and also saved as a shipping template. The first step fills the contract, place, cargo and time
 * fields. The capacity or carrier picker then adds `order_type` plus either `capacity_id` (type 4)
 * or `carrier_id` and `freight` (type 5) before sending.
 */
package com.example.dangerouscargodriver.ui.activity.resource.contract.model

import com.example.dangerouscargodriver.bean.PlaceOfLoading
import java.io.Serializable

/**
 * 合同派单的订单：第一步填的合同、装卸货地、货物，第二步选的承运方；也用作保存发货模板的内容
 */
class ContractResourceModel : Serializable {
    var contract_id: Int? = null
    var shipper_id: Int? = null //历史装货地 id
    var from_id: String? = null //装货地区域id，"省id,市id,区id"
    var from_info: String? = null
    var from_lat: String? = null
    var from_lng: String? = null
    var from_load_id: Int? = null
    var from_load_co_name: String? = null
    var from_load_contact: String? = null
    var from_load_phone: String? = null
    /**
     * A list, so one order can carry several discharge places.
     */
    var to: ArrayList<PlaceOfLoading>? = null //卸货地
    var goods_id: Int? = null
    var sg_name: String? = null
    var sg_class_id: String? = null
    var sg_weight: String? = null
    var load_start_time: String? = null
    var waybill: String? = null //运货单文件
    var remark: String? = null
    var sg_template_name: String? = null
    var sg_template_type: Int? = null //2 合同派单的模板
    var order_type: String? = null //4 自有运力 5 外协承运商
    var settlement_method: String? = null
    var capacity_id: String? = null //自有运力（order_type 4）
    var carrier_id: Int? = null //承运商（order_type 5）
    var freight: String? = null //外协运费
}
