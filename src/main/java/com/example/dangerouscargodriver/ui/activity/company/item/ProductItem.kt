/*
 * Shows one company product as a row with a Glide-loaded image, its name and its detail text, all
 * read from the CompanyGoodsModel passed in. Tapping the row opens ProductDetailsActivity with the
 * product's goods_id as the "goods_id" extra.
 */
package com.example.dangerouscargodriver.ui.activity.company.item

import android.content.Intent
import com.angcyo.dsladapter.DslAdapterItem
import com.angcyo.dsladapter.DslViewHolder
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.CompanyGoodsModel
import com.example.dangerouscargodriver.ui.activity.company.ProductDetailsActivity

class ProductItem(
    private var mCompanyGoodsModel: CompanyGoodsModel
) : DslAdapterItem() {
    init {
        itemTag = "ProductItem"

        itemLayoutId = R.layout.item_product
    }

    override fun onItemBind(
        itemHolder: DslViewHolder,
        itemPosition: Int,
        adapterItem: DslAdapterItem,
        payloads: List<Any>
    ) {
        super.onItemBind(itemHolder, itemPosition, adapterItem, payloads)

        itemHolder.img(R.id.iv_image)?.let {
            Glide.with(itemHolder.context)
                .load(mCompanyGoodsModel.goods_image)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(it)
        }
        itemHolder.tv(R.id.tv_goods_name)?.let {
            it.text = mCompanyGoodsModel.goods_name
        }
        itemHolder.tv(R.id.tv_content)?.let {
            it.text = mCompanyGoodsModel.goods_detail
        }


        // The click handler is reassigned on each bind and reads goods_id only when tapped, so it
        // uses whatever model the item holds at that moment.
        itemClick = {
            itemHolder.context.startActivity(
                Intent(
                    itemHolder.context,
                    ProductDetailsActivity::class.java
                ).apply {
                    putExtra("goods_id", mCompanyGoodsModel.goods_id)
                })
        }
    }

}
