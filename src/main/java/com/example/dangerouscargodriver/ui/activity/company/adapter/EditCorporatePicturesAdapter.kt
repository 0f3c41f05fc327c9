/*
 * Shows each CompanyNewsModel's image in an item_edit_corporate_pictures row. The image is the
 * only field bound.
 */
package com.example.dangerouscargodriver.ui.activity.company.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.CompanyNewsModel

//编辑企业图片
class EditCorporatePicturesAdapter :
    BaseQuickAdapter<CompanyNewsModel, BaseViewHolder>(R.layout.item_edit_corporate_pictures) {
    override fun convert(holder: BaseViewHolder, item: CompanyNewsModel) {

        // Loading through Glide into the holder's view replaces any earlier request on that
        // recycled ImageView. DiskCacheStrategy.ALL caches both the source image and the resized
        // copies.
        Glide.with(context)
            .load(item.image)
            .diskCacheStrategy(DiskCacheStrategy.ALL) //缓存全尺寸
            .into(holder.getView<ImageView>(R.id.iv_image))
    }

}
