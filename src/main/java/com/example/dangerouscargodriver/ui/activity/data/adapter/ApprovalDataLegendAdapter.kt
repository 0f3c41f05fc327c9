/*
 * Binds one legend row per approval type: the amount with the 元 suffix, and the name followed by
 * its percentage.
 */
package com.example.dangerouscargodriver.ui.activity.data.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.ApprovalTypeTotalModel

/**
 * 审批数据

审批数据图例adapter
 */
class ApprovalDataLegendAdapter :
    BaseQuickAdapter<ApprovalTypeTotalModel, BaseViewHolder>(R.layout.item_approval_legend, null) {
    override fun convert(holder: BaseViewHolder, item: ApprovalTypeTotalModel) {
        holder.setText(R.id.tv_money, "${item.amount}元")
            .setText(R.id.tv_scale, "${item.name}  ${item.proportion}%")
        // The swatch color depends only on row position. Rows 0 to 4 each get their own drawable
        // and every later row shares one, so a sixth and a seventh type look the same.
        when (holder.layoutPosition) {
            0 -> holder.setBackgroundResource(R.id.view,R.drawable.bg_log_round_ffa700)
            1 -> holder.setBackgroundResource(R.id.view,R.drawable.bg_log_round_ffe500)
            2 -> holder.setBackgroundResource(R.id.view,R.drawable.bg_log_round_42d887)
            3 -> holder.setBackgroundResource(R.id.view,R.drawable.bg_log_round_00c0ed)
            4 -> holder.setBackgroundResource(R.id.view,R.drawable.bg_log_round_0090dd)
            else -> holder.setBackgroundResource(R.id.view,R.drawable.bg_log_round_f26969)
        }
    }

}
