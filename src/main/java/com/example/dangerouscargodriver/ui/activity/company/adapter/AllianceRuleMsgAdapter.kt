/*
 * Fills each alliance rule row with its name and content, and picks the row icon by matching the
 * name against four fixed role labels.
 */
package com.example.dangerouscargodriver.ui.activity.company.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.AllianceRuleMsgModel

//联盟简介规则Adapter
class AllianceRuleMsgAdapter :
    BaseQuickAdapter<AllianceRuleMsgModel, BaseViewHolder>(R.layout.item_alliance_rule_msg) {
    override fun convert(holder: BaseViewHolder, item: AllianceRuleMsgModel) {
        // The icon depends on the exact text of name; any name outside the four labels falls back
        // to ic_creator, the same icon used for 联创股东.
        holder.setText(R.id.tv_title, item.name)
            .setText(R.id.tv_content, item.content)
            .setImageResource(
                R.id.iv_image, when (item.name) {
                    "联创股东" -> R.mipmap.ic_creator
                    "联盟会员" -> R.mipmap.ic_crown
                    "联盟成员" -> R.mipmap.ic_diamond
                    "联盟股东" -> R.mipmap.ic_alliance_shareholder_mini
                    else -> R.mipmap.ic_creator
                }
            )
    }

}
