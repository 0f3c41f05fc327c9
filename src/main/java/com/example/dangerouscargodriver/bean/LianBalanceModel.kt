/*
 * Wallet balance plus pending incoming and outgoing amounts, all kept as text.
 */
package com.example.dangerouscargodriver.bean

import java.io.Serializable

/**
 * 连连钱包余额与待收/待付金额
 */
class LianBalanceModel : Serializable {
    var acct_total_balance: String? = null
    var acctWaitRec: String? = null //待收
    var acctWaitPay: String? = null //待付
}
