/*
 * Groups an order's sections into nested objects. CarrierInfo and CancelInfo are defined here and
 * are Serializable, so the whole order can be serialized.
 */
package com.example.dangerouscargodriver.bean

import java.io.Serializable

/**
 * 订单（订单列表、工作台订单卡片、订单操作弹窗之间整体传递）
 */
class OrderListBean : Serializable {
    //基本信息
    var base_info: BaseInfo? = null
    //收付款的信息
    var payment_info: PaymentInfo? = null
    //订单状态信息
    var status_info: StatusInfo? = null
    //地址的信息（只用第一条）
    var address_info: ArrayList<AddressModel>? = null
    //承运信息
    var carrier_info: CarrierInfo? = null
    //取消信息
    var cancel_info: CancelInfo? = null
    //处理记录，放进 Intent/Bundle 前置空
    var handle_record: Any? = null

    var trade_proof: Int? = null //交易凭证配置 1 显示
    /**
     * Local selection state for the linked-order list; it starts out false.
     */
    var chick: Boolean = false //关联订单列表里是否勾选

    /**
     * 承运方：驾驶员、押运员、车辆
     */
    class CarrierInfo : Serializable {
        var capacity_carrier_type: Int? = null //配载单位运载方式 1：单车，2：多车，3：多车多司机
        var creator_contact: String? = null
        var creator_phone: String? = null
        var dedicated_line_carrier_contact: String? = null
        var dedicated_line_carrier_phone: String? = null
        /**
         * The driver and the escort are carried as plain names and phones, not ids.
         */
        var driver_name: String? = null
        var driver_phone: String? = null
        var supercargo_name: String? = null //押运员
        var is_submit_check_driving: Int? = null //0 未提交出车检查
        /**
         * tid is a String here, unlike the Int tid in CompanyTruckModel.
         */
        var tid: String? = null
        var truck_no: String? = null
    }

    /**
     * 取消订单的进度
     */
    class CancelInfo : Serializable {
        /**
         * Both cancel fields are strings, so compare them with "1", not 1.
         */
        var is_cancelling: String? = null //"1" 取消中
        var current_user_type: String? = null //发起取消的一方 "1"驾驶员 "2"押运员 "3"货主
    }
}
