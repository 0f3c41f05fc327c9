/*
 * Binds one billing detail row: its title, amount, order number and time, plus a staff field split
 * on a colon into role and phone. Which of ll_personnel and ll_order are shown, and the amount's
 * colour, depend on the first non-zero value among order_type, approval_type and
 * recharge_withdraw, checked in that order.
 */
package com.example.dangerouscargodriver.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.BillingDetailsModel

class NewBillRecordInfoAdapter : BaseQuickAdapter<BillingDetailsModel, BaseViewHolder>(
    R.layout.item_bill_record_info
) {

    override fun convert(holder: BaseViewHolder, item: BillingDetailsModel) {
        // For example, "role:phone" puts role in tvRolePhone and phone in tv_phone; with no colon,
        // getOrNull(1) yields null for the phone.
        val split = item.staff_info?.split(":")
        // The amount's first character goes before ¥ and the rest after it, so "-35.00" shows as
        // "-¥35.00". The receipt link shows only when have_receipt is 1.
        holder.setText(R.id.tvBillTitle, item.detail_title)
            .setText(R.id.tvBillAmount, "${item.payment_amount?.subSequence(0, 1)}¥${item.payment_amount?.subSequence(1, item.payment_amount!!.length)}")
            .setText(R.id.tvBillNo, item.order_number)
            .setText(R.id.tvRolePhone, split?.getOrNull(0))
            .setText(R.id.tv_phone, if ((split?.size ?: 0) > 0) split?.getOrNull(1) else "")
            .setText(R.id.tvBillTime, item.create_time)
            .setGone(R.id.tvReadChargeRecord, item.have_receipt != 1)
        // Order rows show both sections; order_type 1 colours the amount color_FF3E2E, while 9 and
        // 12 colour it color_42D887.
        if (item.order_type != 0) {
            holder.setGone(R.id.ll_personnel, false).setGone(R.id.ll_order, false)
            when (item.order_type) {
                1, 9, 12 -> {
                    holder.setTextColorRes(R.id.tvBillAmount, if (item.order_type == 1) R.color.color_FF3E2E else R.color.color_42D887)
                }
            }
        } else {
            // Approval rows hide ll_personnel and keep ll_order; approval_type 1 uses color_FF3E2E
            // and 2 uses color_42D887.
            if (item.approval_type != 0) {
                holder.setGone(R.id.ll_personnel, true).setGone(R.id.ll_order, false)
                when (item.approval_type) {
                    1, 2 -> holder.setTextColorRes(R.id.tvBillAmount, if (item.approval_type == 1) R.color.color_FF3E2E else R.color.color_42D887)
                }
            } else {
                // Recharge and withdraw rows hide both sections and use the same two amount
                // colours.
                if (item.recharge_withdraw != 0) {
                    holder.setGone(R.id.ll_personnel, true).setGone(R.id.ll_order, true)
                    when (item.recharge_withdraw) {
// 1-充值 2-提现
                        1, 2 -> holder.setTextColorRes(R.id.tvBillAmount, if (item.recharge_withdraw == 1) R.color.color_FF3E2E else R.color.color_42D887)
                    }
                }
            }
        }
    }
}
