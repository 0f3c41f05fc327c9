/*
 * An order's weighing slips, split into loading and unloading lists, with the unloading total and
 * the freight as text.
 */
package com.example.dangerouscargodriver.bean

import java.io.Serializable

/**
 * 订单的磅单：装货磅单、卸货磅单和卸货总重、运费
 */
class OrderPoundListModel : Serializable {
    var list: ArrayList<ReceiptModel>? = null //卸货磅单
    var load_list: ArrayList<ReceiptModel>? = null //装货磅单
    var unload_weight_sum: String? = null //卸货总重（吨）
    var freight: String? = null
}
