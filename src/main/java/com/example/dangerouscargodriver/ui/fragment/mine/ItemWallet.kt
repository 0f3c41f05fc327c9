/*
 * Binds the wallet card in a DSL adapter list. Tapping the balance area opens the LianLian wallet
 * screen. Tapping the eye icon switches between masked "***" text and amounts read from the two
 * balance models. Partial binds carrying the "update_money" or "update_pay" payload rewrite only
 * their own amounts, and only while amounts are visible.
 */
package com.example.dangerouscargodriver.ui.fragment.mine

import android.content.Intent
import com.angcyo.dsladapter.DslAdapterItem
import com.angcyo.dsladapter.DslViewHolder
import com.angcyo.dsladapter.containsPayload
import com.blankj.utilcode.util.SizeUtils
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.LianBalanceModel
import com.example.dangerouscargodriver.ui.activity.bank.lian.LianLianPayWalletActivity

/**
 * 我的钱包item
 */
class ItemWallet : DslAdapterItem() {
    /**是否看钱*/
    var eye: Boolean = false

    /**连连余额查询*/
    var mBalanceModel: LianBalanceModel? = null

    /**连连待收/待付金额*/
    var mAcctWaitRecAndPayModel: LianBalanceModel? = null

    init {
        itemTag = "ItemWallet"
        itemLayoutId = R.layout.item_wallet
    }

    /**
     * This runs on each full or partial bind, so both click listeners are attached again every
     * time and always read the current field values.
     */
    override fun onItemBind(
        itemHolder: DslViewHolder,
        itemPosition: Int,
        adapterItem: DslAdapterItem,
        payloads: List<Any>
    ) {
        // Adds a 10 dp bottom inset, converted to pixels for the screen density.
        setItemBottomInsert(SizeUtils.dp2px(10F))

        itemHolder.view(R.id.ll_balance)?.setOnClickListener {
            itemHolder.context.startActivity(Intent(itemHolder.context, LianLianPayWalletActivity::class.java))
        }
        itemHolder.img(R.id.iv_eye)?.apply {
            setOnClickListener {
                // eye is true while amounts are visible, so this branch hides them. The flag flips
                // after either branch runs.
                if (eye) {
                    setImageResource(R.mipmap.ic_look)
                    itemHolder.tv(R.id.tv_balance)?.text = "***"
                    itemHolder.tv(R.id.tv_money)?.text = "***"
                    itemHolder.tv(R.id.tv_amount_available)?.text = "***"
                } else {
                    setImageResource(R.mipmap.ic_looks)
                    // A missing model or field falls back to 0, so a null mBalanceModel shows "¥
                    // 0".
                    itemHolder.tv(R.id.tv_balance)?.text = "¥ ${mBalanceModel?.acct_total_balance ?: 0}"
                    itemHolder.tv(R.id.tv_money)?.text = "¥ ${mAcctWaitRecAndPayModel?.acctWaitRec ?: 0}"
                    itemHolder.tv(R.id.tv_amount_available)?.text = "¥ ${mAcctWaitRecAndPayModel?.acctWaitPay ?: 0}"
                }
                eye = !eye
            }
        }

        // Balance text is updated only while amounts are visible, so a masked card stays masked
        // when new data arrives.
        if (payloads.containsPayload("update_money")) {
            if (eye) itemHolder.tv(R.id.tv_balance)?.text = "¥ ${mBalanceModel?.acct_total_balance ?: 0}"
        }

        // Pending receive and pending pay both come from mAcctWaitRecAndPayModel and are refreshed
        // together.
        if (payloads.containsPayload("update_pay")) {
            if (eye) {
                itemHolder.tv(R.id.tv_money)?.text = "¥ ${this.mAcctWaitRecAndPayModel?.acctWaitRec ?: 0}"
                itemHolder.tv(R.id.tv_amount_available)?.text = "¥ ${this.mAcctWaitRecAndPayModel?.acctWaitPay ?: 0}"
            }
        }
    }

}
