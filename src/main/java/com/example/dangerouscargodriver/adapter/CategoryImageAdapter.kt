/*
 * Binds each SgClass into a row showing its name and icon, fading the icon to show whether the
 * item is selected.
 */
package com.example.dangerouscargodriver.adapter

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.SgClass

class CategoryImageAdapter : BaseQuickAdapter<SgClass, BaseViewHolder>(R.layout.item_category_image_text) {
    override fun convert(holder: BaseViewHolder, item: SgClass) {
        holder.setText(R.id.tv_name, item.class_name)
        Glide.with(context).load(item.class_icon).diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(holder.getView(R.id.iv_url))
        // Both branches set alpha, so a recycled row never keeps the fade of its previous item.
        if (item.isChick) {
            holder.getView<ImageView>(R.id.iv_url).alpha = 1f;
        } else {
            holder.getView<ImageView>(R.id.iv_url).alpha = 0.3f;

        }
    }

}
