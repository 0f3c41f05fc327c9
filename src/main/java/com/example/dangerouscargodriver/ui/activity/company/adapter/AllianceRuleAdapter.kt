/*
 * Binds each AllianceModel's rule text to its own row in the company level's benefits list; the
 * adapter keeps no other state.
 */
package com.example.dangerouscargodriver.ui.activity.company.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.AllianceModel

/**
 * 企业等级的权益：每条权益一行
 */
class AllianceRuleAdapter :
    BaseQuickAdapter<AllianceModel, BaseViewHolder>(R.layout.item_alliance_rule) {
    override fun convert(holder: BaseViewHolder, item: AllianceModel) {
        holder.setText(R.id.tv_rule, item.rule)
    }
}
