/*
 * Serializable bound bank account. Its codes, such as the account type and verify_free, are kept
 * as strings, unlike the integers in BankCardDetailModel.
 */
package com.example.dangerouscargodriver.bean

import java.io.Serializable

/**
 * 绑定的银行账户（旧版我的银行卡）
 */
class BankAccount : Serializable {
    var bank_name: String? = null
    var card_num: String? = null
    var card_name: String? = null //户名
    var tel_no: String? = null //预留手机号
    var bank_acct_type: String? = null //1 对公 2 对私
    var verify_free: String? = null //"1" 需要安全验证
}
