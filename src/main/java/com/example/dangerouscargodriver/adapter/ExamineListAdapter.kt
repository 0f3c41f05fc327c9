/*
 * Binds approval records into list rows: reimbursement amount, payee, submitter, time, payment
 * type, a coloured status tag and a certificate tag. approval_status_id picks the status text and
 * background, approval_power decides which of the status tag and the ll_chick area are shown, and
 * the submitter line is re-anchored to one of two places.
 */
package com.example.dangerouscargodriver.adapter

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.ExamineApproveModel
import com.example.dangerouscargodriver.ext.gone
import com.example.dangerouscargodriver.ext.visible

import java.text.NumberFormat

class ExamineListAdapter(var type: Int?) :
    BaseQuickAdapter<ExamineApproveModel, BaseViewHolder>(R.layout.item_examine) {
    override fun convert(holder: BaseViewHolder, item: ExamineApproveModel) {
        // The amount is parsed to Double and printed without grouping, so "10000" shows as 10000
        // rather than 10,000; a null or non-numeric amount leaves only the label and the unit.
        holder.setText(R.id.tv_title, item.approval_type_name)
            .setText(
                R.id.tv_money,
                "报销金额：${item.total_amount?.toDoubleOrNull()?.let { amount -> NumberFormat.getInstance().apply {
                    isGroupingUsed = false
                }.format(amount) } ?: ""}元"
            )
            .setText(
                R.id.tv_payee_name, "收款人姓名：${item.submit_staff_name}"
            )
            .setText(
                R.id.tv_submitter, "由${item.submit_staff_name}提交"
            )
            .setText(
                R.id.tv_time, item.create_time
            )
            .setText(
                R.id.tv_status,
                when (item.approval_status_id) {
                    // Ids 1 to 4 each have a label; any other id gives empty text.
                    1 -> "审批中"
                    2 -> "已驳回"
                    3 -> "已通过"
                    4 -> "已撤销"
                    else -> ""
                }
            )
            .setBackgroundResource(
                R.id.tv_status, when (item.approval_status_id) {
                    // Only ids 1 to 3 get their own background; 4 and every other id share the
                    // last drawable.
                    1 -> R.drawable.bg_log_rounded_left_5576fa_5
                    2 -> R.drawable.bg_log_rounded_left_ff3e2e_5
                    3 -> R.drawable.bg_log_rounded_left_42d887_5
                    else -> R.drawable.bg_log_rounded_left_a0a0a0_5
                }
            )
            .setGone(R.id.tv_status, item.approval_power == 1)
            .setGone(R.id.ll_chick, (item.approval_power ?: 0) == 0)
            .setText(R.id.tv_pay_type, item.pay_type_name)
        //带开票标识
        if (item.approval_status_id == 3 && item.pay_type_id == 126) {
            // The certificate tag shows only when status is 3, pay_type_id is 126 and trade_proof
            // is 1; every other case hides it.
            if (item.trade_proof == 1) {
                holder.getView<View>(R.id.tv_certificate).visible()
            } else {
                holder.getView<View>(R.id.tv_certificate).gone()
            }
        } else {
            holder.getView<View>(R.id.tv_certificate).gone()
        }
        // Rows that are still in review and for which approval_power is 1 put the submitter beside
        // the payee at the end with a 10dp end margin; all other rows put it below the payee with
        // a 10dp top margin.
        if (item.approval_power == 1 && item.approval_status_id==1) {
            holder.getView<TextView>(R.id.tv_submitter).layoutParams =
                (holder.getView<TextView>(R.id.tv_submitter).layoutParams as RelativeLayout.LayoutParams).apply {
                    addRule(RelativeLayout.ALIGN_PARENT_END, R.id.tv_payee_name)
                    addRule(RelativeLayout.ALIGN_TOP, R.id.tv_payee_name)
                    setMargins(0, 0, SizeUtils.dp2px(10f), 0)
                }
        } else {
            holder.getView<TextView>(R.id.tv_submitter).layoutParams =
                (holder.getView<TextView>(R.id.tv_submitter).layoutParams as RelativeLayout.LayoutParams).apply {
                    addRule(RelativeLayout.ALIGN_PARENT_START, R.id.tv_payee_name)
                    addRule(RelativeLayout.BELOW, R.id.tv_payee_name)
                    setMargins(0, SizeUtils.dp2px(10f), 0, 0)
                }
        }

    }

    override fun getItemViewType(position: Int): Int {
        // With data present, each position is its own view type, so a holder is never rebound to
        // another position's row; addRule adds rules without removing ones set before.
        return if (data.isEmpty()) {
            super.getItemViewType(position)
        } else {
            position
        }
    }
}
