/*
 * This adapter binds each cargo class as a name tag in a grid. The item's clickItem flag picks the
 * checked or normal background and text color.
 */
package com.example.dangerouscargodriver.ui.activity.resource.item

import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.SgClass

/**
 * 承运类别（货物类别）网格：选中的（clickItem）高亮
 */
class CargoCategoryAdapter : BaseQuickAdapter<SgClass, BaseViewHolder>(R.layout.item_cargo_category) {

    /**
     * The adapter never changes clickItem. Callers must set it and refresh the row for the
     * highlight to move.
     */
    override fun convert(holder: BaseViewHolder, item: SgClass) {
        holder.setText(R.id.tv_name, item.class_name)
        // 选中与未选中两种底色和字色
        holder.setBackgroundResource(
            R.id.tv_name,
            if (item.clickItem) R.drawable.bg_dlg_tag_checked else R.drawable.bg_dlg_tag_normal
        )
        holder.setTextColor(
            R.id.tv_name,
            ContextCompat.getColor(context, if (item.clickItem) R.color.dlg_color_5576FA else R.color.dlg_color_333333)
        )
    }
}
