/*
 * Binds each SgListBean into a layout_resource_info_item row of a BaseQuickAdapter list. It chains
 * setText calls for the route, distance, publish time, class names, load time and name/weight,
 * loads a class icon with Glide, and picks the price text from the payment form. Null nested
 * fields inside string templates show up as the text "null".
 */
package com.example.dangerouscargodriver.ui.activity.recommended

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.SgListBean
import com.example.dangerouscargodriver.utils.DlcTextUtils

class RecommendedAdapter(data: ArrayList<SgListBean>) :
    BaseQuickAdapter<SgListBean, BaseViewHolder>(R.layout.layout_resource_info_item, data) {
    override fun convert(holder: BaseViewHolder, item: SgListBean) {
        with(holder) {
            setText(R.id.itemStartCity, item.address_info?.from_city)
                .setText(R.id.itemEndCity, item.address_info?.to_city)
                .setText(R.id.tvSourceDistance, "约${item.address_info?.distance}Km")
                .setText(R.id.tvReleaseTime, "${item.base_info?.create_time}发布")
                .setText(R.id.tvSourceCategory, item.base_info?.sg_class_name)
                .setText(R.id.tvModelTruck, item.base_info?.truck_class_name)
                .setText(
                    R.id.tvLoadTime, "装货时间：" + DlcTextUtils().timeToString(
                        item.base_info?.load_start_time!!,
                        "yyyy-MM-dd HH:mm",
                        "MM月dd日 HH:mm"
                    )
                )
                .setText(
                    R.id.tvResourceName,
                    "${item.base_info?.sg_name} | ${item.base_info?.sg_weight}吨"
                )
            // If the row layout has no such view, the icon load is skipped. DiskCacheStrategy.ALL
            // keeps both the original and the resized image on disk.
            getViewOrNull<ImageView>(R.id.ivDangerousLevel)?.apply {
                Glide.with(this@RecommendedAdapter.context)
                    .load(item.base_info?.sg_class_icon)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(this)
            }
            // Only payment_form 1 shows the freight amount. Any other form, including a null
            // payment_info, shows the fixed text.
            if (item.payment_info?.payment_form == 1) {
                setText(R.id.tvMoney, "￥${item.payment_info?.freight}")
            } else {
                setText(R.id.tvMoney, "电议")
            }

        }
    }

}
