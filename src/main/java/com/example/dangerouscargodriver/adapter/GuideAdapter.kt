/*
 * Lists ManageToolModel rows, each with its title and an icon that Glide loads from item.icon,
 * keeping both source and decoded images in the disk cache.
 */
package com.example.dangerouscargodriver.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.ManageToolModel

/**
 * 使用指南列表：每行一个图标和标题，点开看 jump_url
 */
class GuideAdapter(data: ArrayList<ManageToolModel>) :
    BaseQuickAdapter<ManageToolModel, BaseViewHolder>(R.layout.item_guide, data) {
    override fun convert(holder: BaseViewHolder, item: ManageToolModel) {
        holder.setText(R.id.tv_title, item.title)
        Glide.with(context)
            .load(item.icon)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(holder.getView<ImageView>(R.id.iv_icon))
    }
}
