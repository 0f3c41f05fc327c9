/*
 * Binds release-option rows: the icon loaded with Coil, the title, and the model's tag shown as
 * the row's content text.
 */
package com.example.dangerouscargodriver.ui.fragment.home.adapter

import android.widget.ImageView

import coil.load

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.SaveTypeModel

class ReleaseBtnAdapter: BaseQuickAdapter<SaveTypeModel, BaseViewHolder>(R.layout.item_release_btn) {

    override fun convert(holder: BaseViewHolder, item: SaveTypeModel) {
        holder.getView<ImageView>(R.id.iv_icon).load(item.icon)

        holder.setText(R.id.tv_title,item.title)
            .setText(R.id.tv_content,item.tag)
    }
}
