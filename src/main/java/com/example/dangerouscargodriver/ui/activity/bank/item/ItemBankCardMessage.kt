/*
 * A DslAdapter item holding the bank-card form; the owning activity sets its public fields before
 * rendering and reads bankAddress back on submit. A full bind sets the labels by firm and prefills
 * the fields from the card model or the real name. It also makes the address text open
 * AddressSelectorDialog. A bind carrying the "update_bankAddress" payload only rewrites the
 * address text.
 */
package com.example.dangerouscargodriver.ui.activity.bank.item

import androidx.fragment.app.FragmentActivity
import com.angcyo.dsladapter.DslAdapterItem
import com.angcyo.dsladapter.DslViewHolder
import com.angcyo.dsladapter.containsPayload
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.BankCardDetailModel
import com.example.dangerouscargodriver.ui.activity.bank.BankAddressPickerCallback
import com.example.dangerouscargodriver.view.addressselector.AddressSelectorDialog

/**
 * 绑卡表单：持卡人（对公为企业名称）、身份证号（对私）、银行卡号、开户银行、开户地址、预留手机号。
 * mBankCardDetailModel 不为空时回显（变更银行卡）。
 */
class ItemBankCardMessage(var activity: FragmentActivity) : DslAdapterItem() {
    var firm = false
    var bankAddress: String? = null
    var cityName: String? = null
    var mBankCardDetailModel: BankCardDetailModel? = null
    var realName: String? = null

    init {
        // The tag and layout are set at construction, before the adapter first inflates the item.
        itemTag = "ItemBankCardMessage"
        itemLayoutId = R.layout.item_bank_card_message
    }

    override fun onItemBind(itemHolder: DslViewHolder, itemPosition: Int, adapterItem: DslAdapterItem, payloads: List<Any>) {
        super.onItemBind(itemHolder, itemPosition, adapterItem, payloads)
        // A partial refresh only rewrites the address and returns, so text the user has typed in
        // the other fields is not replaced by the prefill below.
        if (payloads.containsPayload("update_bankAddress")) {
            itemHolder.tv(R.id.tv_bank_address)?.text = bankAddress
            return
        }
        itemHolder.tv(R.id.tv_card_name_title)?.text = if (firm) "企业名称" else "持卡人"
        itemHolder.view(R.id.ll_id_card)?.visibility = if (firm) android.view.View.GONE else android.view.View.VISIBLE
        // The card's own name wins over the user's real name; with neither, the field is left
        // blank.
        itemHolder.et(R.id.et_card_name)?.setText(mBankCardDetailModel?.id_card_name ?: realName)
        mBankCardDetailModel?.let {
            itemHolder.et(R.id.et_card_number)?.setText(it.bank_card_number)
            itemHolder.et(R.id.et_bank_name)?.setText(it.bank_name)
            itemHolder.et(R.id.et_phone)?.setText(it.mobile_phone)
        }
        itemHolder.tv(R.id.tv_bank_address)?.text = bankAddress
        itemHolder.tv(R.id.tv_bank_address)?.setOnClickListener {
            // The dialog gets an empty message handler and a BankAddressPickerCallback built
            // around this item.
            AddressSelectorDialog.show(activity.supportFragmentManager, {}, BankAddressPickerCallback(this))
        }
    }
}
