/*
 * Serializable holder for one bank card bound to the wallet account, with its bank name, card
 * number and icon.
 */
package com.example.dangerouscargodriver.bean

import java.io.Serializable

/**
 * 连连钱包账户绑定的银行卡（提现、收银台选卡）
 */
class AcctBankCardModel : Serializable {
    var bank_card_id: Int? = null
    var bank_name: String? = null
    var bank_card_number: String? = null
    var bank_card_icon: String? = null //银行图标
}
