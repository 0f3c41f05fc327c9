package com.example.dangerouscargodriver.bean

import java.io.Serializable

/**
 * 银行账户列表的一项（对公/对私，内部户/外部户）
 */
class BankAccountModel : Serializable {
    var bank_acct_type: Int? = null //1 对公，其余对私
    var card_name: String? = null
    var card_num: String? = null
    var tel_no: String? = null
    var virlAcctNo: String? = null //内部户账号
    /**
     * Kept as the string sent, not a number. Parse it before doing arithmetic.
     */
    var balance: String? = null
    var id: Int? = null //银行卡 id
    var bind_status: Int? = null //1 审核中 2 重新提交 3 内部户 4 激活账户 5 去升级
    var verify_free: Int? = null //1 需要安全验证

    /**
     * 本地状态：列表是否显示余额，不是服务端字段
     */
    var isEyeList: Boolean = false
}
