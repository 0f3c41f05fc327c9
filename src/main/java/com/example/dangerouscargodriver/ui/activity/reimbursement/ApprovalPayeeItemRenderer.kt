/*
 * Binds the payee block of an approval detail list item. It fills the payee name and payment type,
 * then an account line whose label and content depend on pay_type_id, with a QR image row for ids
 * 127 and 128. An order number row appears only when the order number is non-empty. The class is a
 * function object assigned as a DslAdapterItem bind override, so it runs on every bind. The owning
 * item is passed in separately so this code can set that item's bottom spacing.
 */
package com.example.dangerouscargodriver.ui.activity.reimbursement

import com.angcyo.dsladapter.DslAdapterItem
import com.angcyo.dsladapter.DslViewHolder
import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.ApprovalDetailModel
import com.example.dangerouscargodriver.ext.gone
import com.example.dangerouscargodriver.ext.visible

internal class ApprovalPayeeItemRenderer(
    private val model: ApprovalDetailModel,
    private val dslItem: DslAdapterItem,
    private val activity: ExamineDetailsActivity,
) : (DslViewHolder, Int, DslAdapterItem, List<Any>) -> Unit {
    override fun invoke(
        itemHolder: DslViewHolder,
        itemPosition: Int,
        adapterItem: DslAdapterItem,
        payloads: List<Any>
    ) {
        itemHolder.tv(R.id.tv_payee)?.text = model.submit_staff_name
        itemHolder.tv(R.id.tv_payment_type)?.text = model.pay_type_name
        // Only ids 127, 126 and 128 are handled; any other id leaves the title, account text and
        // figure row exactly as they were before this bind.
        when (model.pay_type_id) {
             127 -> {
                itemHolder.tv(R.id.tv_title_bank)?.text = "支付宝账号"
                itemHolder.tv(R.id.tv_bank_card)?.text = model.payee_account
                itemHolder.view(R.id.ll_figure)?.visible()
                itemHolder.img(R.id.iv_figure)?.let {
                    // Glide ties the request to the activity's lifecycle, and
                    // DiskCacheStrategy.ALL keeps both the source and the decoded image on disk
                    // for later binds.
                    Glide.with(activity).load(model.payee_qrcode)
                        .diskCacheStrategy(DiskCacheStrategy.ALL).into(it)
                }
            }
            126 -> {
                itemHolder.tv(R.id.tv_title_bank)?.text = "收款卡号"
                // Bank name and card number are concatenated with no separator between them.
                itemHolder.tv(R.id.tv_bank_card)?.text =  model.bank_name + model.bank_card
                itemHolder.view(R.id.ll_figure)?.gone()
            }
            128 -> {
                itemHolder.tv(R.id.tv_title_bank)?.text = "微信账号"
                itemHolder.tv(R.id.tv_bank_card)?.text = model.payee_account
                itemHolder.view(R.id.ll_figure)?.visible()
                itemHolder.img(R.id.iv_figure)?.let {
                    Glide.with(activity).load(model.payee_qrcode)
                        .diskCacheStrategy(DiskCacheStrategy.ALL).into(it)
                }
            }
        }
        if (model.order_number.isNullOrEmpty()) {
            itemHolder.view(R.id.ll_order)?.gone()
        } else {
            itemHolder.view(R.id.ll_order)?.visible()
            itemHolder.tv(R.id.tv_order)?.text = model.order_number
        }
        // The bottom spacing is 10dp, converted to pixels for the current screen density.
        dslItem.itemBottomInsert = SizeUtils.dp2px(10f)
    }
}
