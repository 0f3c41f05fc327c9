/*
 * Shows each ApprovalTypeModel's name in a row and styles rows by position so the list reads as
 * one rounded card: the first row gets a top-rounded background, the last row a bottom-rounded
 * one, middle rows plain white, and the last row's divider is hidden.
 */
package com.example.dangerouscargodriver.ui.activity.reimbursement.adapter

import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.ApprovalTypeModel

class ReimbursementFromListAdapter : BaseQuickAdapter<ApprovalTypeModel, BaseViewHolder>(R.layout.item_reimbursement_from) {
    override fun convert(holder: BaseViewHolder, item: ApprovalTypeModel) {
        holder.setText(R.id.tv_text, item.name)
        // The first matching branch wins, so with a single item (position 0 equals itemCount - 1)
        // the row gets only the top-rounded background, while its divider is still hidden below.
        when (holder.layoutPosition) {
            0 -> holder.setBackgroundResource(R.id.ll_main, R.drawable.bg_log_rounded_white_top_top_15)
            itemCount - 1 -> holder.setBackgroundResource(R.id.ll_main, R.drawable.bg_log_rounded_white_button_15)
            else -> {
                holder.setBackgroundColor(R.id.ll_main, ContextCompat.getColor(context, R.color.white))
            }
        }
        holder.setGone(R.id.lin, holder.layoutPosition == itemCount - 1)
    }
}
