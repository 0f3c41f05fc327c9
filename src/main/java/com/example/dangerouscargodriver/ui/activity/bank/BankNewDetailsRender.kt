/*
 * Extension functions that fill the bank-card detail list through a DslAdapter, plus two accessors
 * that expose an activity's binding and view model to top-level code. cardRender draws one card
 * item, then one ItemWallet for each wallet amount that is present. It wires each wallet's
 * set-default action back to the activity's view model.
 */
package com.example.dangerouscargodriver.ui.activity.bank

import androidx.viewbinding.ViewBinding
import com.angcyo.dsladapter.DslAdapter
import com.angcyo.dsladapter.dslItem
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.base.activity.BaseAmazingActivity
import com.example.dangerouscargodriver.base.activity.BaseVmActivity
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.bean.BankCardDetailModel
import com.example.dangerouscargodriver.ui.activity.bank.item.ItemWallet
import com.example.dangerouscargodriver.utils.DlcTextUtils

/**
 * 我的银行卡详情页的列表：银行卡一项，其下每个钱包账户（yl_amount、bh_amount，有的才画）一项 ItemWallet。
 */

fun <VB : ViewBinding> BaseAmazingActivity<VB, *>.getVb(): VB = vb

/**
 * Lets top-level render code reach the activity's view model, as cardRender does for
 * sortBankAccount.
 */
fun <VM : BaseViewModel> BaseVmActivity<VM>.getMViewModel(): VM = mViewModel

//详情未到时为空
fun DslAdapter.detailsRender() {
    // Clearing leaves the list empty until cardRender redraws it with the details.
    clearItems()
}

//设为默认后清空，等重新取到的详情
fun DslAdapter.sortRender() {
    clearItems()
}

fun DslAdapter.cardRender(activity: BankNewDetailsActivity, model: BankCardDetailModel) {
    // Clears first so that each call replaces the card and wallet items instead of appending to
    // them.
    clearItems()
    dslItem(R.layout.item_pages_card) {
        itemBindOverride = { itemHolder, _, _, _ ->
            itemHolder.tv(R.id.tv_title)?.text = model.bank_name
            itemHolder.tv(R.id.tv_status)?.text = if (model.bank_acct_type == 1) "对公" else "对私"
            itemHolder.tv(R.id.tv_content)?.text = DlcTextUtils().getBankCardNumber(model.bank_card_number)
            itemHolder.tv(R.id.tv_extra)?.text =
                "${model.id_card_name ?: ""}  ${DlcTextUtils().getEncryptionPhone(model.mobile_phone)}"
        }
    }
    // Each present amount maps to a flag, true for yl_amount and false for bh_amount. With only
    // bh_amount there is one item, with isYl false and index 0; with both, the yl item comes first
    // at index 0.
    listOfNotNull(model.yl_amount?.let { true }, model.bh_amount?.let { false }).forEachIndexed { i, yl ->
        addLastItem(ItemWallet(activity).apply {
            isYl = yl
            index = i
            mBankCardDetailModel = model
            // Set-default goes through the activity's view model with this card's id.
            setDefaultPurseClick = { activity.getMViewModel().sortBankAccount(model.id) }
        })
    }
}
