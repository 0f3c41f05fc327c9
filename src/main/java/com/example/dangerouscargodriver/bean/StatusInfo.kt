package com.example.dangerouscargodriver.bean

import java.io.Serializable

/**
 * 订单/货源的状态信息（OrderListBean、SgListBean、SgListOneBean 的 status_info）
 */
class StatusInfo : Serializable {
    var order_status: Int? = null //订单状态 10、15、40、50……
    var order_status_name: String? = null
    /**
     * Seconds remaining; 90 means one and a half minutes.
     */
    var countdown: Int? = null //待出车的订单离自动关闭还有几秒
    var sg_status: Int? = null //货源状态 30 上架 40 下架
    var sg_status_name: String? = null
}
