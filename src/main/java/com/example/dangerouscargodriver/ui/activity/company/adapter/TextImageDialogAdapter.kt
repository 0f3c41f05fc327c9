/*
 * Binds each SgClassListModel row of item_image_text_dialog by writing its class_name into the
 * text view and loading its class_icon into the image view with Glide.
 */
package com.example.dangerouscargodriver.ui.activity.company.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.SgClassListModel

class TextImageDialogAdapter : BaseQuickAdapter<SgClassListModel, BaseViewHolder>(R.layout.item_image_text_dialog) {
    override fun convert(holder: BaseViewHolder, item: SgClassListModel) {
        holder.setText(R.id.tv_text,item.class_name)
        // DiskCacheStrategy.ALL keeps both the original and the decoded icon on disk, so later
        // binds of the same URL can be served from cache.
        Glide.with(context).load(item.class_icon).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.getView<ImageView>(R.id.iv_image))
    }

}
