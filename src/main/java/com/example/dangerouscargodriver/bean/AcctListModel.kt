/*
 * Serializable holder for one account. Phone, name, type, number and bank fields are nullable
 * strings, the balances are strings, and the status flags are nullable ints.
 */
package com.example.dangerouscargodriver.bean

import java.io.Serializable

class AcctListModel : Serializable {

    var reg_phone: String? = null
    var user_account_name: String? = null
    var user_account_withdraw_balance: String? = null
    var user_account_froze_balance: String? = null
    var user_account_balance: String? = null
    var user_account_avi_balance: String? = null

    var user_account_type: String? = null
    var user_account_no: String? = null
    var user_acct_bank_name: String? = null
    var user_acct_virlAcctNo: String? = null

    var user_account_status: Int? = null
    var support_online_recharge: Int? = null
    var is_collecting_account: Int? = null


    /**
     * Unlike the nullable fields above, these two flags are non-null and start as false.
     */
    var isEyeList: Boolean = false
    var firstSelect: Boolean = false
}
