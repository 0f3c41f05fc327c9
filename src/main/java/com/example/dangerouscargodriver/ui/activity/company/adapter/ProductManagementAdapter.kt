/*
 * Shows each product's image, name, detail and a status label in an item_product_management row.
 */
package com.example.dangerouscargodriver.ui.activity.company.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.PortalGoodsModel

//产品管理
class ProductManagementAdapter :
    BaseQuickAdapter<PortalGoodsModel, BaseViewHolder>(R.layout.item_product_management) {
    override fun convert(holder: BaseViewHolder, item: PortalGoodsModel) {
        Glide.with(context)
            .load(item.goods_image)
            .diskCacheStrategy(DiskCacheStrategy.ALL) //缓存全尺寸
            .into(holder.getView<ImageView>(R.id.iv_image))
        // status 1 gives the label 下架 (take down); any other value, including 0, gives 上架 (put
        // up).
        holder.setText(R.id.tv_title, item.goods_name)
            .setText(R.id.tv_content, item.goods_detail)
            .setText(R.id.tv_status, if (item.status == 1) "下架" else "上架")
    }

}
