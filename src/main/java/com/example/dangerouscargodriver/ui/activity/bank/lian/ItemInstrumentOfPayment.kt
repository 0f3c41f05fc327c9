/*
 * Adapter item for the chosen payment method that shows the bank card's icon and name, plus a
 * change-card link whose handler the caller supplies. The link listener is applied on every bind,
 * while the icon and name are redrawn only when the bind carries the "update_data" payload.
 * Callers must therefore set dataModel first and then update with that payload.
 */
package com.example.dangerouscargodriver.ui.activity.bank.lian

import android.view.View
import com.angcyo.dsladapter.DslAdapterItem
import com.angcyo.dsladapter.DslViewHolder
import com.angcyo.dsladapter.containsPayload
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.AcctBankCardModel
import com.example.dangerouscargodriver.utils.DlcTextUtils

//支付方式 item
class ItemInstrumentOfPayment : DslAdapterItem() {

    var dataModel: AcctBankCardModel? = null

    //更换银行
    var clickChangeBank: View.OnClickListener? = null

    init {
        itemTag = "ItemInstrumentOfPayment"
        itemLayoutId = R.layout.item_instrument_of_payment
    }

    override fun onItemBind(
        itemHolder: DslViewHolder,
        itemPosition: Int,
        adapterItem: DslAdapterItem,
        payloads: List<Any>
    ) {
        super.onItemBind(itemHolder, itemPosition, adapterItem, payloads)

        itemHolder.tv(R.id.tv_change_bank_card)?.apply {
            // Reassigned on each bind, so a listener set after creation takes effect at the next
            // bind; a null listener leaves the link without a handler.
            setOnClickListener(clickChangeBank)
        }

        if (payloads.containsPayload("update_data")) {

            itemHolder.img(R.id.iv_bank)?.apply {
                // Glide caches both the original and the resized image on disk
                // (DiskCacheStrategy.ALL).
                Glide.with(itemHolder.context)
                    .load(dataModel?.bank_card_icon)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(this)
            }

            itemHolder.tv(R.id.tv_bank_name)?.apply {
                text = "${dataModel?.bank_name}(${DlcTextUtils().getEndVirlAcctNo(dataModel?.bank_card_number)})"
            }

        }

    }
}
