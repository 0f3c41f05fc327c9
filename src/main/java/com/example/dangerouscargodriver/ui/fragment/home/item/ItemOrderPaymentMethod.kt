/*
 * Shows the payment choices for an order as a radio group and switches their state through adapter
 * payloads. Only the wallet button's click is passed to the owner, through rbWalletClick, and it
 * is re-applied on each bind. The checked state changes only when one of the three payload strings
 * arrives.
 */
package com.example.dangerouscargodriver.ui.fragment.home.item

import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import com.angcyo.dsladapter.DslAdapterItem
import com.angcyo.dsladapter.DslViewHolder
import com.angcyo.dsladapter.containsPayload
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.ext.gone
import com.example.dangerouscargodriver.ext.visible

class ItemOrderPaymentMethod : DslAdapterItem() {

    /**
     * Must be set before binding; a null value removes any click listener from rb_wallet.
     */
    var rbWalletClick:View.OnClickListener?=null

    init {
        itemTag="ItemOrderPaymentMethod"
        itemLayoutId = R.layout.item_order_payment_method
    }

    override fun onItemBind(
        itemHolder: DslViewHolder,
        itemPosition: Int,
        adapterItem: DslAdapterItem,
        payloads: List<Any>
    ) {
        super.onItemBind(itemHolder, itemPosition, adapterItem, payloads)

        itemHolder.v<RadioButton>(R.id.rb_wallet)?.setOnClickListener(rbWalletClick)

        // The first matching payload wins: when both "update_false" and "update_true" are present,
        // the wallet ends up unchecked.
        when{

            payloads.containsPayload("update_false") -> {
                itemHolder.v<RadioButton>(R.id.rb_wallet)?.isChecked = false
                itemHolder.v<RadioGroup>(R.id.rg_pay)?.clearCheck()
            }

            payloads.containsPayload("update_true") -> {
                itemHolder.v<RadioButton>(R.id.rb_wallet)?.isChecked = true
            }

            // Hides the wallet and WeChat buttons and checks Alipay, leaving it as the only
            // visible choice.
            payloads.containsPayload("update_only_alipay") -> {
                itemHolder.v<RadioButton>(R.id.rb_wallet)?.gone()
                itemHolder.v<RadioButton>(R.id.rb_alipay)?.run {
                    visible()
                    isChecked = true
                }


                itemHolder.v<RadioButton>(R.id.rb_wechat)?.gone()
            }


        }

    }

}
