/*
 * Binds one SgListBean into a list row: route cities, description, a "more" marker, colour chips
 * built from the tag list, a class icon and a price label. All values are read from the nullable
 * item at bind time. Missing nested fields leave the text null or count as zero. The price text
 * depends on payment_form, is_self and which amounts parse to a positive number.
 */
package com.example.dangerouscargodriver.ui.activity.recommended.item

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.widget.LinearLayout
import android.widget.TextView
import com.angcyo.dsladapter.DslAdapterItem
import com.angcyo.dsladapter.DslViewHolder
import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.SgListBean
import com.example.dangerouscargodriver.ext.gone
import com.example.dangerouscargodriver.ext.visibleOrGone

class SgListDslItem(var item: SgListBean?) : DslAdapterItem() {
    init {
        itemTag = "SgListDslItem"
        itemLayoutId = R.layout.item_sg_list_home
        // A row with an sg_id uses it as its view type, so rows with the same id share a holder
        // pool. A missing id falls back to a random value.
        itemViewType = item?.base_info?.sg_id?:(0..Int.MAX_VALUE).random()
    }
    override fun onItemBind(
        itemHolder: DslViewHolder,
        itemPosition: Int,
        adapterItem: DslAdapterItem,
        payloads: List<Any>
    ) {
        super.onItemBind(itemHolder, itemPosition, adapterItem, payloads)
        itemHolder.tv(R.id.tv_start_address)?.text = item?.address_info?.from_city
        itemHolder.tv(R.id.tv_end_address)?.text = item?.address_info?.to_city
        itemHolder.tv(R.id.tv_message)?.text = item?.base_info?.desc

        // A null similar_num counts as 0, so both views show only when at least one similar entry
        // exists.
        itemHolder.view(R.id.view_more)?.visibleOrGone((item?.base_info?.similar_num?:0)>0)
        itemHolder.view(R.id.view_more_one)?.visibleOrGone((item?.base_info?.similar_num?:0)>0)

        // Chips are rebuilt on every bind, so a recycled row never keeps another item's chips.
        run {
            itemHolder.v<LinearLayout>(R.id.ll_time)?.removeAllViews()
            item?.base_info?.tag?.forEach {
                val textView = TextView(itemHolder.context).run {
                    text = it.content
                    textSize = 12f // 设置文本大小
                    maxLines = 1
                    // content_color and bg_color must be strings that Color.parseColor accepts;
                    // any other value makes it throw, which aborts the bind.
                    setTextColor(Color.parseColor(it.content_color)) // 设置文本颜色
                    setPadding(SizeUtils.dp2px(5f), SizeUtils.dp2px(1f), SizeUtils.dp2px(5f), SizeUtils.dp2px(1f))
                    val drawable = GradientDrawable().apply {
                        setColor(Color.parseColor(it.bg_color)) // 设置填充颜色
                        cornerRadius = SizeUtils.dp2px(5f).toFloat() // 设置圆角半径
                    }
                    background = drawable // 设置背景
                    itemHolder.v<LinearLayout>(R.id.ll_time)?.addView(this)
                    // layoutParams is read only after addView, because the LinearLayout assigns
                    // its own LinearLayout.LayoutParams when the view is added; before that the
                    // cast would meet null. Each chip then gets a 5dp left margin.
                    val layoutParams = this.layoutParams as LinearLayout.LayoutParams
                    layoutParams.setMargins(SizeUtils.dp2px(5f), 0, 0, 0)
                    return@run this
                }
            }
        }



        itemHolder.img(R.id.iv_icon)?.apply {
            Glide.with(itemHolder.context)
                .load((item?.base_info?.sg_class_icon))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(this)
        }
        // The per-ton price wins whenever expected_freight_ton parses above zero: "120" shows
        // 120元/吨, while null, "0" or "abc" fall back to a total. For payment_form 1, that total is
        // freight when is_self is 1 and freight_netting otherwise.
        if (item?.payment_info?.payment_form == 1 && item?.base_info?.is_self == 1) {
            itemHolder.tv(R.id.tv_money)?.text = if (item?.payment_info?.expected_freight_ton?.toDoubleOrNull() ?:0.0>0) item?.payment_info?.expected_freight_ton +"元/吨" else item?.payment_info?.freight + "元"
        }else if (item?.payment_info?.payment_form == 1 && item?.base_info?.is_self !=1 ) {
            itemHolder.tv(R.id.tv_money)?.text = if (item?.payment_info?.expected_freight_ton?.toDoubleOrNull() ?:0.0>0) item?.payment_info?.expected_freight_ton +"元/吨" else item?.payment_info?.freight_netting + "元"
        }else{
            // Other payment forms show a price only when freight parses above zero. Otherwise the
            // label gets the phone-negotiation text and is hidden.
            if (item?.payment_info?.freight?.toDoubleOrNull() ?:0.0>0) {
                itemHolder.tv(R.id.tv_money)?.text = if (item?.payment_info?.expected_freight_ton?.toDoubleOrNull() ?:0.0>0) item?.payment_info?.expected_freight_ton +"元/吨" else item?.payment_info?.freight + "元"
            }else{
                itemHolder.tv(R.id.tv_money)?.apply {
                    text = "电议"
                    gone()
                }

            }
        }
        itemBottomInsert = SizeUtils.dp2px(15F)
    }



}
