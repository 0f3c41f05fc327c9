/*
 * Serializable bill entry. payment_amount carries its own sign, while have_receipt and
 * recharge_withdraw are integer codes.
 */
package com.example.dangerouscargodriver.bean

import java.io.Serializable

/**
 * 账单明细的一条记录
 */
class BillingDetailsModel : Serializable {
    var detail_title: String? = null
    var payment_amount: String? = null //带符号，如 "+100.00"
    var order_number: String? = null
    var staff_info: String? = null //"角色:电话"
    var create_time: String? = null
    var have_receipt: Int? = null //1 有回单
    var order_type: Int? = null
    var approval_type: Int? = null
    var recharge_withdraw: Int? = null //1 充值 2 提现
}
