/*
 * Binds each String to the tv_tag text of its own item_sg_list_tag row, with no other formatting.
 */
package com.example.dangerouscargodriver.ui.activity.motorcade

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.dangerouscargodriver.R

/**
 * 标签列表：每个字符串一个小标签（货物类别、载重、车型等）
 */
class SgListTagAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_sg_list_tag) {

    override fun convert(holder: BaseViewHolder, item: String) {
        holder.setText(R.id.tv_tag, item)
    }
}
