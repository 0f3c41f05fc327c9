/*
 * Serializable detail of one bank card with two nested wallet balances, yl_amount and bh_amount,
 * each an Amount or null.
 */
package com.example.dangerouscargodriver.bean

import java.io.Serializable

/**
 * 我的银行卡详情，含两个钱包账户 yl_amount / bh_amount
 */
class BankCardDetailModel : Serializable {
    var id: Int? = null
    var bank_acct_type: Int? = null //1 对公 2 对私
    var bank_name: String? = null
    var bank_card_number: String? = null
    var id_card_name: String? = null
    var mobile_phone: String? = null
    var stockholder_type: String? = null //"1" 企业股东，其余个人
    var verify_free: Int? = null //1 需要安全验证
    var yl_amount: Amount? = null
    var bh_amount: Amount? = null

    /**
     * 一个钱包账户的余额与状态
     */
    class Amount : Serializable {
        var id: Int? = null
        var default: Int? = null //1 默认钱包
        var virlAcctNo: String? = null
        var bind_status: Int? = null
        /**
         * Every amount here is a string as received, so it must be parsed before doing arithmetic.
         */
        var balance_amt: String? = null
        var avi_amt: String? = null
        var restricted_amt: String? = null
        var receivable: String? = null
        var payable: String? = null
    }
}
