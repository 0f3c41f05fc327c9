/*
 * Serializable record of one wallet inbox message; user_account_no ties it to an account, and
 * create_time is kept as server text.
 */
package com.example.dangerouscargodriver.bean

import java.io.Serializable

/**
 * 连连钱包消息盒子里的一条消息（钱包消息列表 PayWallerMessageAdapter 显示）
 */
class AcctMessageBoxModel : Serializable {
    var id: Int? = null
    var user_account_no: String? = null //消息所属的钱包账户
    var title: String? = null
    var content: String? = null
    var create_time: String? = null
}
