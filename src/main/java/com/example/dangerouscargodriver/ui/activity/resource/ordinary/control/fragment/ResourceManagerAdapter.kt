/*
 * Binds each SgListOneBean to an item_order_sg row. It fills the status, route, loading place,
 * contact and loading time texts, each with a grey label prefix, and loads the class icon with
 * Glide. It then rebuilds a row of tag chips. Finally it shows or hides the status, order number,
 * publisher and two action views, depending on the item's desensitization and is_self flags.
 * BaseQuickAdapter calls convert each time a recycled holder is bound, so each view is set again
 * on every bind.
 */
package com.example.dangerouscargodriver.ui.activity.resource.ordinary.control.fragment

import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.angcyo.dsladapter.isListEmpty
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.drake.spannable.replaceSpan
import com.drake.spannable.span.HighlightSpan
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.SgListOneBean
import com.example.dangerouscargodriver.utils.DlcTextUtils
import com.example.dangerouscargodriver.view.FlowLayout

/**
 * 货源管理-适配器
 */
class ResourceManagerAdapter : BaseQuickAdapter<SgListOneBean,
        BaseViewHolder>(R.layout.item_order_sg) {
    override fun convert(holder: BaseViewHolder, item: SgListOneBean) {
        // The same status name goes into both tv_order_state and tv_order_state_one. The loading
        // place uses from_info when DlcTextUtils reports it non-empty; otherwise it joins
        // province, city and town with single spaces.
        holder.setText(R.id.tv_order_state, item.status_info?.sg_status_name)
            .setText(R.id.tv_order_state_one, item.status_info?.sg_status_name)
            .setText(R.id.tv_start_city, item.address_info?.from_city)
            .setText(R.id.tv_end_city, item.address_info?.to_city)
            .setText(
                R.id.tv_loading,
                "装货地点：${
                    if (DlcTextUtils().isNotEmpty(item.address_info?.from_info)) {
                        item.address_info?.from_info
                    } else {
                        "${item.address_info?.from_province} ${item.address_info?.from_city} ${item.address_info?.from_town}"
                    }
                }".replaceSpan("装货地点：") {
                    // replaceSpan recolours only the matching label text, so the value after it
                    // keeps the view's own colour.
                    HighlightSpan(ContextCompat.getColor(context, R.color.c_999999))
                }
            )
            .setText(
                R.id.tv_contact,
                "联  系  人：${item.base_info?.sg_contact} ${item.base_info?.sg_contact_phone}".replaceSpan(
                    "联  系  人："
                ) {
                    HighlightSpan(ContextCompat.getColor(context, R.color.c_999999))
                }
            )
            .setText(
                R.id.tv_loading_time,
                "装货时间：${
                    DlcTextUtils().timeToString(
                        item.base_info?.load_start_time,
                        "yyyy-MM-dd HH:mm", "MM月dd日 HH:mm"
                    )
                }".replaceSpan(
                    "装货时间："
                ) {
                    // load_start_time goes to DlcTextUtils.timeToString together with the two
                    // pattern strings shown, and the returned text follows the grey label.
                    HighlightSpan(ContextCompat.getColor(context, R.color.c_999999))
                }
            )
        val ivDangerousLevel = holder.getView<ImageView>(R.id.iv_dangerous_level)
        // DiskCacheStrategy.ALL lets Glide keep both the source and the resized icon on disk, so
        // rows with the same icon URL can reuse it.
        Glide.with(context)
            .load(item.base_info?.sg_class_icon)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(ivDangerousLevel)
        val llTag = holder.getView<FlowLayout>(R.id.ll_tags)
        // The FlowLayout is cleared first because the holder is recycled; without this, chips from
        // the previously bound item would pile up.
        llTag.removeAllViews()
        // Chips are added in a fixed order: weight, class name, goods name, then truck class. Each
        // chip is added only when its field is neither null nor empty, so a row can have anywhere
        // from zero to four chips.
        for (i in 0..4) {
            when (i) {
                0 -> {
                    if (!item.base_info?.sg_weight.isNullOrEmpty()) {
                        // Inflating with attachToRoot false returns the inflated TextView itself,
                        // so it can be cast and filled before addView.
                        val textView = LayoutInflater.from(llTag.context).inflate(
                            R.layout.item_tag_text,
                            holder.getView(R.id.ll_tags),
                            false
                        ) as TextView
                        // For example, an sg_weight of "20" shows as "20吨".
                        textView.text = "${item.base_info?.sg_weight}吨"
                        llTag.addView(textView)
                    }
                }
                1 -> {
                    if (!item.base_info?.sg_class_name.isNullOrEmpty()) {
                        val textView = LayoutInflater.from(llTag.context).inflate(
                            R.layout.item_tag_text,
                            holder.getView(R.id.ll_tags),
                            false
                        ) as TextView
                        textView.text = "${item.base_info?.sg_class_name}"
                        llTag.addView(textView)
                    }
                }
                2 -> {
                    if (!item.base_info?.sg_name.isNullOrEmpty()) {
                        val textView = LayoutInflater.from(llTag.context).inflate(
                            R.layout.item_tag_text,
                            holder.getView(R.id.ll_tags),
                            false
                        ) as TextView
                        textView.text = "${item.base_info?.sg_name}"
                        llTag.addView(textView)
                    }
                }
                3 -> {
                    if (!item.base_info?.truck_class_name.isNullOrEmpty()) {
                        val textView = LayoutInflater.from(llTag.context).inflate(
                            R.layout.item_tag_text,
                            holder.getView(R.id.ll_tags),
                            false
                        ) as TextView
                        // Only the first comma-separated truck class is shown, so "A,B" gives the
                        // chip text "A".
                        val card = item.base_info?.truck_class_name?.split(",")
                        if (!card.isListEmpty()) {
                            textView.text =
                                card?.get(0) ?: item.base_info?.truck_class_name
                        } else textView.text = item.base_info?.truck_class_name
                        llTag.addView(textView)
                    }
                }
            }

        }
        //是否脱敏
        if (item.base_info?.desensitization == 0 && item.base_info?.is_self == 1) {
            // Buttons are set here only when desensitization is exactly 0 and is_self is exactly
            // 1. A null base_info or any other value takes the publisher branch, which shows the
            // order number and publisher and hides both action views. Every branch sets the
            // visibility of both action views, so a recycled row never keeps the previous item's
            // buttons.
            when (item.status_info?.sg_status) {
                30 -> {
                    holder.setGone(R.id.tv_click_start, true)
                        .setGone(R.id.tv_click_end, false)
                        .setText(R.id.tv_click_end, "下架")
                }
                40 -> {
                    // For status 40 both action views are shown, and tv_click_end is relabelled 编辑
                    // in place of 下架.
                    holder.setGone(R.id.tv_click_start, false)
                        .setGone(R.id.tv_click_end, false)
                        .setText(R.id.tv_click_end, "编辑")
                }
                //其他
                else -> {
                    // Any other status, including a null status_info, hides both action views.
                    holder.setGone(R.id.tv_click_start, true)
                        .setGone(R.id.tv_click_end, true)
                }
            }
            //自己的货源：展示状态，隐藏发布人
            holder.setGone(R.id.tv_order_state, false)
                .setText(R.id.tv_number, "")
                .setGone(R.id.tv_publisher, true)
        } else {
            //非自己的货源：隐藏状态，展示发布人
            holder.setGone(R.id.tv_order_state, true)
                .setText(R.id.tv_number, "订单编号:${item.base_info?.sg_number}")
                .setGone(R.id.tv_publisher, false)
                .setText(R.id.tv_publisher, "发布人：${item.base_info?.create_user_name}")
                .setGone(R.id.tv_click_start, true)
                .setGone(R.id.tv_click_end, true)
        }
    }
}
