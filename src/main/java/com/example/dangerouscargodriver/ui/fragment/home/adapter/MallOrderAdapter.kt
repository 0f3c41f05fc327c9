/*
 * Binds shop order rows: goods name and description, unit price and paid amount each prefixed with
 * ¥ and run through toFormatMoneySize, a quantity after ×, and one goods image. Glide loads the
 * image with 10 dp rounded corners applied to every corner and caches it on disk.
 */
package com.example.dangerouscargodriver.ui.fragment.home.adapter

import android.widget.ImageView

import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.MallOrderModel
import com.example.dangerouscargodriver.utils.toFormatMoneySize

class MallOrderAdapter : BaseQuickAdapter<MallOrderModel, BaseViewHolder>(R.layout.item_mall_order) {

    override fun convert(holder: BaseViewHolder, item: MallOrderModel) {

        holder.setText(R.id.tv_name, item.v_mall_goods_name)
            .setText(
                R.id.tv_intro,
                item.v_mall_goods_desc
            )
            .setText(
                R.id.tv_account_payable,
                ("¥ "+item.v_mall_goods_price)
                    .toFormatMoneySize()
            )
            .setText(
                R.id.tv_actual_payment,
                ("实付款："+"¥ " + item.v_mall_order_amount)
                    .toFormatMoneySize()
            )
            .setText(
                R.id.tv_quantity,
                "×" + item.v_mall_order_volume
            )

        Glide.with(context)
            .load(item.v_mall_goods_image)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .apply(
                RequestOptions().transform(RoundedCorners(SizeUtils.dp2px(10F)))
            ).into(
                holder.getView<ImageView>(
                    R.id.iv_image
                )
            )
    }
}
