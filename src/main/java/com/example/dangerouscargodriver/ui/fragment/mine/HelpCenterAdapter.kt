/*
 * Binds each KeyValueModel into a cell: the key is the label and the value is an image resource
 * id. The "new" badge shows only when the key exactly equals "健康评估".
 */
package com.example.dangerouscargodriver.ui.fragment.mine

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.KeyValueModel

class HelpCenterAdapter : BaseQuickAdapter<KeyValueModel, BaseViewHolder>(R.layout.item_help_center) {
    override fun convert(holder: BaseViewHolder, item: KeyValueModel) {
        holder.setText(R.id.tv_name, item.key)
            .setImageResource(R.id.iv_logo, item.value)
            .setVisible(R.id.tv_new, item.key == "健康评估")
    }
}
