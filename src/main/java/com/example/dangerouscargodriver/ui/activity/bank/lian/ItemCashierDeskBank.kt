/*
 * Adapter item that shows a bound bank card and the amount to pay. Callers set dataModel and
 * money, then refresh the item with the "update_data" payload, because only a bind carrying that
 * payload writes the texts.
 */
package com.example.dangerouscargodriver.ui.activity.bank.lian

import com.angcyo.dsladapter.DslAdapterItem
import com.angcyo.dsladapter.DslViewHolder
import com.angcyo.dsladapter.containsPayload
import com.blankj.utilcode.util.SizeUtils
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.AcctBankCardModel
import com.example.dangerouscargodriver.utils.DlcTextUtils
import java.util.Locale

//已绑定银行卡 item
class ItemCashierDeskBank : DslAdapterItem() {

    var dataModel: AcctBankCardModel? = null

    var money:Double ? = 0.0

    init {
        itemTag = "ItemCashierDeskBank"
        itemLayoutId = R.layout.item_cashier_desk_bank

    }

    override fun onItemBind(
        itemHolder: DslViewHolder,
        itemPosition: Int,
        adapterItem: DslAdapterItem,
        payloads: List<Any>
    ) {
        super.onItemBind(itemHolder, itemPosition, adapterItem, payloads)

        // Sets a 10dp gap below this item on every bind, whatever the payload.
        itemBottomInsert = SizeUtils.dp2px(10f)

        if (payloads.containsPayload("update_data")) {
            itemHolder.tv(R.id.tv_amount)?.apply {
                // Two decimals with Locale.ENGLISH, so the separator is always a dot; for example,
                // 12.5 shows as 12.50.
                val formattedAmount = String.format(Locale.ENGLISH, "%.2f", money)
                text = formattedAmount
            }

            itemHolder.tv(R.id.tv_money)?.apply {
                // The same formatted amount is repeated with the pay prefix for the button-style
                // label.
                val formattedAmount = String.format(Locale.ENGLISH, "%.2f", money)
                text = "支付¥${formattedAmount}"
            }

             itemHolder.tv(R.id.tv_bank)?.apply {
                 // The card number is shortened by getEndVirlAcctNo before it is appended to the
                 // bank name in parentheses.
                 text =  "${dataModel?.bank_name}(${DlcTextUtils().getEndVirlAcctNo(dataModel?.bank_card_number)})"
            }

        }
    }

}
