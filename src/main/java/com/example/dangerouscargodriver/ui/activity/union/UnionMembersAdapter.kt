/*
 * Binds each LogisticsParkCompanyModel to an item_union_members row, showing its name, attribute
 * text, a Glide-loaded logo with rounded corners and a level badge picked from alli_type.
 */
package com.example.dangerouscargodriver.ui.activity.union

import android.widget.ImageView
import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.LogisticsParkCompanyModel

class UnionMembersAdapter :
    BaseQuickAdapter<LogisticsParkCompanyModel, BaseViewHolder>(R.layout.item_union_members) {
    override fun convert(holder: BaseViewHolder, item: LogisticsParkCompanyModel) {
        holder.setText(R.id.tv_company_name, item.co_name)
            .setText(R.id.tv_company_address, item.attr_str)
        // DiskCacheStrategy.ALL caches both the source and the transformed image, and the 5dp
        // corner radius is converted to pixels for the screen's density.
        Glide.with(context).load(item.logo)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .apply(RequestOptions().transform(RoundedCorners(SizeUtils.dp2px(5f))))
            .into(holder.getView<ImageView>(R.id.iv_icon))
        // Any alli_type other than 1, 2 or 3, for example 0 or 4, falls back to the crown icon.
        holder.setImageResource(
            R.id.iv_level,
            when (item.alli_type) {
                1 -> R.mipmap.ic_creator
                2 -> R.mipmap.ic_alliance_shareholder_mini
                3 -> R.mipmap.ic_diamond
                else -> R.mipmap.ic_crown
            }
        )
    }
}
