/*
 * Serializable form for dispatching a shipment with online freight payment. Its fields mostly
 * mirror the server keys, but the driver name and phone have Kotlin names mapped through Gson's
 * SerializedName.
 */
package com.example.dangerouscargodriver.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 派单发货时线上支付运费的订单：派单表单填好后放进 appViewModel.mAddAppointSgBean，由指定付款方式弹窗支付并下单
 */
class AddAppointSgBean : Serializable {
    var order_type: String? = null //2 外协 3 专线
    var sg_name: String? = null
    var sg_weight: String? = null
    var from_id: String? = null //装货地省市区 id，逗号分隔
    var from_info: String? = null
    var to_id: String? = null
    var to_info: String? = null
    var load_start_time: String? = null
    var truck_no: String? = null
    var remark: String? = null

    /**
     * Gson reads and writes this field as driver_name, so the JSON key stays in snake_case.
     */
    @SerializedName("driver_name")
    var driverName: String? = null

    @SerializedName("driver_phone")
    var driverPhone: String? = null
    var dedicated_line_carrier_name: String? = null
    var dedicated_line_carrier_phone: String? = null
    var freight: String? = null
    var bank_account_id: String? = null //付款钱包
}
