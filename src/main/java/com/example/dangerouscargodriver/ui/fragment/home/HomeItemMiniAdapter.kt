/*
 * Binds each quick-link entry to the item_mini_home layout by loading its icon_thumbnail with
 * Glide into iv_image, caching both the original and the transformed image on disk; no other field
 * of the entry is shown.
 */
package com.example.dangerouscargodriver.ui.fragment.home

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.QuickLinkHomeBean

class HomeItemMiniAdapter : BaseQuickAdapter<QuickLinkHomeBean.ListDTO, BaseViewHolder>(
    R.layout.item_mini_home
) {
    override fun convert(holder: BaseViewHolder, item: QuickLinkHomeBean.ListDTO) {
        Glide.with(context)
            .load(item.icon_thumbnail)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(holder.getView<ImageView>(R.id.iv_image))
    }


}
