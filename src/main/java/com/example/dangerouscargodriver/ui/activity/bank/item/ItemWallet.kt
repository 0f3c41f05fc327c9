/*
 * Binds one wallet card row, filling it from either the yl_amount or the bh_amount account of a
 * BankCardDetailModel depending on isYl. The withdraw and top-up buttons open activities that
 * carry the model and isYl as extras. Top-up first checks the shared user info and shows an error
 * dialog instead unless onlinePaymentChannel is 1. Only the row with index 0 shows the
 * default-account button, and tapping it hands the selected account's id to setDefaultPurseClick.
 * Tapping the eye icon flips isEye, which lives on the item rather than the holder, so masking
 * survives rebinds.
 */
package com.example.dangerouscargodriver.ui.activity.bank.item

import android.content.Intent
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.angcyo.dsladapter.DslAdapterItem
import com.angcyo.dsladapter.DslViewHolder
import com.angcyo.dsladapter.containsPayload
import com.blankj.utilcode.util.SizeUtils
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.appViewModel
import com.example.dangerouscargodriver.bean.BankCardDetailModel
import com.example.dangerouscargodriver.ext.gone
import com.example.dangerouscargodriver.ext.visible
import com.example.dangerouscargodriver.ui.activity.bank.MoneyChargeActivity
import com.example.dangerouscargodriver.ui.activity.bank.MoneyTxActivity
import com.example.dangerouscargodriver.ui.dialog.DialogOnlineError
import com.example.dangerouscargodriver.utils.getBankCardNumberQuickly

/**
 * activity is used only to reach the fragment manager for the top-up error dialog; the other
 * navigation starts from the holder's context.
 */
class ItemWallet(var activity: FragmentActivity) : DslAdapterItem() {

    /**
     * Starts true, so amounts are shown on first bind; a rebind masks the amounts and sets the
     * eye icon according to this flag.
     */
    private var isEye = true

    /**
     * Chooses which account the row reads: true reads yl_amount and false reads bh_amount. It is
     * also sent to both launched activities as the "isYl" extra.
     */
    var isYl = true

    /**
     * Only the value 0 makes the default-account button visible; null or any other value hides it.
     */
    var index: Int? = null

    /**
     * Every read goes through safe calls, so a null model or account does not throw here, and the
     * amount texts then read "¥ null".
     */
    var mBankCardDetailModel: BankCardDetailModel? = null

    /**
     * Invoked with the selected account's id, which may be null, and only when that account's
     * default is not 1.
     */
    var setDefaultPurseClick: ((cardId: Int?) -> Unit)? = null

    init {
        itemTag = "ItemWallet"
        itemLayoutId = R.layout.item_bank_wallet
    }

    override fun onItemBind(
        itemHolder: DslViewHolder,
        itemPosition: Int,
        adapterItem: DslAdapterItem,
        payloads: List<Any>
    ) {
        // The base bind runs first, before this item overwrites the row's views and listeners.
        super.onItemBind(itemHolder, itemPosition, adapterItem, payloads)
        itemHolder.tv(R.id.tv_withdraw_cash)?.setOnClickListener {
            itemHolder.context.apply {
                startActivity(Intent(itemHolder.context, MoneyTxActivity::class.java).apply {
                    // putExtra accepts the model only because BankCardDetailModel is Parcelable or
                    // Serializable.
                    putExtra("data", mBankCardDetailModel)
                    putExtra("isYl", isYl)
                })
            }
        }
        itemHolder.tv(R.id.tv_top_up)?.setOnClickListener {
            // User info is read when the button is tapped, not at bind time. A null user info also
            // fails the check, so the dialog is shown.
            val userInfoOld = appViewModel.mUserInfo.value
            if (userInfoOld?.onlinePaymentChannel != 1) {
                val dialog = DialogOnlineError()
                dialog.show(activity.supportFragmentManager,"DialogOnlineError")
            } else {
               itemHolder.context.apply {
                   startActivity(Intent(itemHolder.context, MoneyChargeActivity::class.java).apply {
                       putExtra("data", mBankCardDetailModel)
                       putExtra("isYl", isYl)
                   })
               }
            }
        }

        when (index) {
            0 -> {
                // For example, with isYl true and yl_amount.default 0 or null, the button takes
                // the filled action style. With default 1 it takes the outlined style that marks
                // the current default.
                if ((isYl && mBankCardDetailModel?.yl_amount?.default != 1) ||
                    (!isYl && mBankCardDetailModel?.bh_amount?.default != 1)
                ) {
                    itemHolder.tv(R.id.tv_default)?.apply {
                        text = "设为默认收款账户"
                        setTextColor(ContextCompat.getColor(context, R.color.white))
                        setBackgroundResource(R.drawable.bg_log_rounded_ff7f2f_5)
                    }
                } else {
                    itemHolder.tv(R.id.tv_default)?.apply {
                        text = "默认收款账户"
                        setTextColor(ContextCompat.getColor(context, R.color.color_FF7F2F))
                        setBackgroundResource(R.drawable.bg_log_rounded_lng_ff7f2f_1_5)
                    }
                }
                itemHolder.tv(R.id.tv_default)?.visible()
            }
            else -> itemHolder.tv(R.id.tv_default)?.gone()
        }

        // The listener is attached even when index is not 0, but the button is gone then and
        // cannot be tapped.
        itemHolder.tv(R.id.tv_default)?.setOnClickListener {
            // A tap on an account that is already the default (default == 1) does nothing.
            if (this.isYl) {
                if (mBankCardDetailModel?.yl_amount?.default != 1) {
                    setDefaultPurseClick?.invoke(mBankCardDetailModel?.yl_amount?.id)                }
            } else {
                if (mBankCardDetailModel?.bh_amount?.default != 1) {
                    setDefaultPurseClick?.invoke(mBankCardDetailModel?.bh_amount?.id)                }
            }
        }
        if (isYl) {
            // The recommended and time labels are shown here and hidden in the bh branch. Because
            // holders are recycled, each bind has to set both states.
            itemHolder.tv(R.id.tv_recommended)?.visible()
            itemHolder.tv(R.id.tv_time)?.visible()
            itemHolder.tv(R.id.tv_title)?.text = "亿联支付电子账户"
            itemHolder.tv(R.id.tv_bank_numb)?.text = getBankCardNumberQuickly(mBankCardDetailModel?.yl_amount?.virlAcctNo)
            itemHolder.tv(R.id.tv_amount_available)?.text = "¥ ${mBankCardDetailModel?.yl_amount?.balance_amt}"
            itemHolder.tv(R.id.tv_amount)?.text = "¥ ${mBankCardDetailModel?.yl_amount?.avi_amt}"
            itemHolder.tv(R.id.tv_restricted_amt)?.text = "¥ ${mBankCardDetailModel?.yl_amount?.restricted_amt}"
            itemHolder.tv(R.id.tv_due)?.text = "¥ ${mBankCardDetailModel?.yl_amount?.receivable}"
            itemHolder.tv(R.id.tv_receivable)?.text = "¥ ${mBankCardDetailModel?.yl_amount?.payable}"

            // This listener changes only the current holder's views. Unmasking restores the five
            // amount fields from the model as it stands at tap time.
            itemHolder.img(R.id.iv_eye)?.setOnClickListener {
                isEye = !isEye
                if (isEye) {
                    itemHolder.img(R.id.iv_eye)?.setImageResource(R.mipmap.ic_looks)
                    itemHolder.tv(R.id.tv_amount_available)?.text = "¥ ${mBankCardDetailModel?.yl_amount?.balance_amt}"
                    itemHolder.tv(R.id.tv_amount)?.text = "¥ ${mBankCardDetailModel?.yl_amount?.avi_amt}"
                    itemHolder.tv(R.id.tv_restricted_amt)?.text = "¥ ${mBankCardDetailModel?.yl_amount?.restricted_amt}"
                    itemHolder.tv(R.id.tv_due)?.text = "¥ ${mBankCardDetailModel?.yl_amount?.receivable}"
                    itemHolder.tv(R.id.tv_receivable)?.text = "¥ ${mBankCardDetailModel?.yl_amount?.payable}"
                } else {
                    itemHolder.img(R.id.iv_eye)?.setImageResource(R.mipmap.ic_look)
                    itemHolder.tv(R.id.tv_money)?.text = "****"
                    itemHolder.tv(R.id.tv_amount_available)?.text = "****"
                    itemHolder.tv(R.id.tv_amount)?.text = "****"
                    itemHolder.tv(R.id.tv_restricted_amt)?.text = "****"
                    itemHolder.tv(R.id.tv_due)?.text = "****"
                    itemHolder.tv(R.id.tv_receivable)?.text = "****"
                }
            }
            // The payment area shows only when bind_status is exactly 3; any other value,
            // including null, hides it.
            if (mBankCardDetailModel?.yl_amount?.bind_status == 3) {
                itemHolder.view(R.id.ll_payment)?.visible()
            } else {
                itemHolder.view(R.id.ll_payment)?.gone()
            }
        }
        else {
            // Hides the labels that the yl branch shows, so a recycled holder does not keep them.
            itemHolder.tv(R.id.tv_recommended)?.gone()
            itemHolder.tv(R.id.tv_time)?.gone()
            itemHolder.tv(R.id.tv_title)?.text = "渤海银行电子账户"
            itemHolder.tv(R.id.tv_bank_numb)?.text =
                getBankCardNumberQuickly(mBankCardDetailModel?.bh_amount?.virlAcctNo)
            itemHolder.tv(R.id.tv_amount_available)?.text =
                "¥ ${mBankCardDetailModel?.bh_amount?.balance_amt}"
            itemHolder.tv(R.id.tv_amount)?.text = "¥ ${mBankCardDetailModel?.bh_amount?.avi_amt}"
            itemHolder.tv(R.id.tv_restricted_amt)?.text =
                "¥ ${mBankCardDetailModel?.bh_amount?.restricted_amt}"
            itemHolder.tv(R.id.tv_due)?.text = "¥ ${mBankCardDetailModel?.bh_amount?.receivable}"
            itemHolder.tv(R.id.tv_receivable)?.text = "¥ ${mBankCardDetailModel?.bh_amount?.payable}"

            // Same toggle as the yl branch, reading bh_amount instead.
            itemHolder.img(R.id.iv_eye)?.setOnClickListener {
                isEye = !isEye
                if (isEye) {
                    itemHolder.img(R.id.iv_eye)?.setImageResource(R.mipmap.ic_looks)
                    itemHolder.tv(R.id.tv_amount_available)?.text =
                        "¥ ${mBankCardDetailModel?.bh_amount?.balance_amt}"
                    itemHolder.tv(R.id.tv_amount)?.text =
                        "¥ ${mBankCardDetailModel?.bh_amount?.avi_amt}"
                    itemHolder.tv(R.id.tv_restricted_amt)?.text =
                        "¥ ${mBankCardDetailModel?.bh_amount?.restricted_amt}"
                    itemHolder.tv(R.id.tv_due)?.text =
                        "¥ ${mBankCardDetailModel?.bh_amount?.receivable}"
                    itemHolder.tv(R.id.tv_receivable)?.text =
                        "¥ ${mBankCardDetailModel?.bh_amount?.payable}"
                } else {
                    itemHolder.img(R.id.iv_eye)?.setImageResource(R.mipmap.ic_look)
                    itemHolder.tv(R.id.tv_money)?.text = "****"
                    itemHolder.tv(R.id.tv_amount_available)?.text = "****"
                    itemHolder.tv(R.id.tv_amount)?.text = "****"
                    itemHolder.tv(R.id.tv_restricted_amt)?.text = "****"
                    itemHolder.tv(R.id.tv_due)?.text = "****"
                    itemHolder.tv(R.id.tv_receivable)?.text = "****"
                }
            }
            // Same bind_status == 3 rule as the yl branch, applied to bh_amount.
            if (mBankCardDetailModel?.bh_amount?.bind_status == 3) {
                itemHolder.view(R.id.ll_payment)?.visible()
            } else {
                itemHolder.view(R.id.ll_payment)?.gone()
            }
        }
        // Keeps the eye icon and the masked amounts in step with isEye on every bind.
        itemHolder.img(R.id.iv_eye)?.setImageResource(if (isEye) R.mipmap.ic_looks else R.mipmap.ic_look)
        if (!isEye) {
            // Runs after both branches have written real amounts, so a masked item stays masked
            // when it is rebound.
            listOf(R.id.tv_money, R.id.tv_amount_available, R.id.tv_amount, R.id.tv_restricted_amt, R.id.tv_due, R.id.tv_receivable)
                .forEach { itemHolder.tv(it)?.text = "****" }
        }
        // Adds a 10 dp gap below the row, converted to pixels for the screen density.
        itemBottomInsert = SizeUtils.dp2px(10f)
        payloads.containsPayload("update_data")
    }
}
