/*
 * One weighing slip; receipt defaults to an empty string rather than null, while the weights are
 * nullable text.
 */
package com.example.dangerouscargodriver.bean

import java.io.Serializable

/**
 * 一张磅单
 */
class ReceiptModel : Serializable {
    var receipt: String = "" //磅单图片
    var truck_no: String? = null
    var unload_weight: String? = null //卸货重量（吨）
    var gross_weight: String? = null //毛重（吨），修改磅单后才有
    var tare_weight: String? = null //皮重（吨）
}
