/*
 * Binds shop goods rows: a yuan price formatted by toFormatMoneySize, the goods name, a sales
 * count after the 已售 label, and a cover image. The cover is the first URL in the goods image list.
 * Glide loads it with a placeholder and a 15 dp corner transform, and disk caching is on for every
 * stage.
 */
package com.example.dangerouscargodriver.ui.fragment.home.adapter

import android.widget.ImageView

import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.MallGoodsModel
import com.example.dangerouscargodriver.utils.toFormatMoneySize
import com.example.dangerouscargodriver.view.CornerTransform

class MallAdapter : BaseQuickAdapter<MallGoodsModel, BaseViewHolder>(R.layout.item_commodity) {

    override fun convert(holder: BaseViewHolder, item: MallGoodsModel) {

        holder.setText(R.id.tv_money, ("¥ "+item.v_mall_goods_price).toFormatMoneySize())
            .setText(
                R.id.tv_commodity_name,
                item.v_mall_goods_name
            )
            .setText(
                R.id.tv_sales_volume,
                "已售"+item.v_mall_goods_sales
            )

        // firstOrNull gives null for a null or empty image list, so no URL is requested. Only the
        // first two of CornerTransform's four corner flags are set.
        Glide.with(context)
            .load(item.v_mall_goods_image?.firstOrNull())
            .apply(
                RequestOptions()
                    .placeholder(R.mipmap.empty)
                    .transform(
                        CornerTransform(
                            context,
                            SizeUtils.dp2px(15F).toFloat())
                            .apply { setNeedCorner(true, true, false, false) })
            ).diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(
                holder.getView<ImageView>(
                    R.id.iv_image
                )
            )
    }
}
