/*
 * Fills the same item_image_text_dialog layout as TextImageDialogAdapter, but for
 * TruckInfoBean.TruckClassDTO rows, which show the entry's name as text and its icon as an image.
 */
package com.example.dangerouscargodriver.ui.activity.company.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.TruckInfoBean

class TextImageDialogXAdapter : BaseQuickAdapter<TruckInfoBean.TruckClassDTO, BaseViewHolder>(R.layout.item_image_text_dialog) {
    override fun convert(holder: BaseViewHolder, item: TruckInfoBean.TruckClassDTO) {
        holder.setText(R.id.tv_text,item.name)
        // Glide is scoped to the adapter's context, and DiskCacheStrategy.ALL caches both the
        // source and the decoded icon for repeated binds.
        Glide.with(context).load(item.icon).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.getView<ImageView>(R.id.iv_image))
    }

}
