/*
 * One timeline entry in an order's handling record; all four fields are optional strings.
 */
package com.example.dangerouscargodriver.bean

import java.io.Serializable

/**
 * 订单处理记录的一条（时间轴）
 */
class HandleRecord : Serializable {
    var time: String? = null
    var desc: String? = null //操作
    var reason: String? = null //理由
    var receipt: String? = null //回单
}
