/*
 * Binds each OrderListBean to one item_order row, filling a source banner, the route, an amount
 * with a payment label, a contact line chosen by the user's role, status-driven address and time
 * lines, a cargo icon, tags and an action area. Several views, tv_money above all, are written by
 * more than one step, so the last write wins and the order of the blocks in convert matters.
 * Whether staffId or tid is set, read at bind time, switches the row between a full view with
 * actions and a reduced view without money, payment state or actions. getItemViewType and
 * onViewRecycled keep holders tied to one position and clear the ll_chick container when a holder
 * is recycled.
 */
package com.example.dangerouscargodriver.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.drake.spannable.replaceSpan
import com.drake.spannable.span.HighlightSpan
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.appViewModel
import com.example.dangerouscargodriver.base.BaseOrderChick
import com.example.dangerouscargodriver.bean.OrderListBean
import com.example.dangerouscargodriver.utils.DlcTextUtils
import com.example.dangerouscargodriver.utils.dlcIsNotEmpty

/**
 * onChick receives a String plus the bound item from the action area. staffId and tid are vars
 * read on every bind, so changing them affects only rows bound afterwards.
 */
class OrderManagerListAdapter(
    var onChick: (String, OrderListBean) -> Unit,
    var staffId: String?,
    var tid: String?
) : BaseQuickAdapter<OrderListBean, BaseViewHolder>(R.layout.item_order) {


    override fun convert(holder: BaseViewHolder, item: OrderListBean) {
        val tv_tip = holder.getView<TextView>(R.id.tv_tip)
        // Only sg_add_way values 1, 2 and 3 set tv_tip. Any other value, or a null base_info,
        // leaves the banner as the layout or an earlier bind left it.
        when (item.base_info?.sg_add_way) {
            1 -> {
                tv_tip.text = "发布货源"
                tv_tip.setBackgroundResource(R.drawable.bg_log_rounded_top_button_ff7f2f)
                tv_tip.setTextColor(ContextCompat.getColor(tv_tip.context, R.color.white))
            }

            2 -> {
                //1-自有 2-外协 3-专线
                val state = when (item.base_info?.order_type) {
                    1 -> "-自有"
                    2 -> "-外协"
                    3 -> "-专线"
                    else -> ""
                }
                // For example, order_type 2 gives "派单发货-外协". An order_type outside 1..3 gives the
                // bare "派单发货".
                tv_tip.text = "派单发货$state"
                tv_tip.setBackgroundResource(R.drawable.bg_log_rounded_top_button_ffe500)
                tv_tip.setTextColor(ContextCompat.getColor(tv_tip.context, R.color.color_333333))
            }

            3 -> {
                tv_tip.text = "合同派单"
                tv_tip.setBackgroundResource(R.drawable.bg_log_rounded_top_button_ffa700)
                tv_tip.setTextColor(ContextCompat.getColor(tv_tip.context, R.color.white))
            }
        }

        // The status name is blanked whenever dlcIsNotEmpty(staffId) holds. Both cities come from
        // the first address_info entry.
        holder
            .setText(R.id.tv_order_state,if (dlcIsNotEmpty(staffId)) "" else item.status_info?.order_status_name)
            .setText(R.id.tv_start_city, item.address_info?.get(0)?.from_city)
            .setText(R.id.tv_end_city, item.address_info?.get(0)?.to_city)

        //设置金额
        (item.base_info?.shipper_carrier==2).let {
            // shipper_carrier 2 with a non-empty commission_rate shows freight_netting, otherwise
            // freight. This is only a first value: the payment block below and the staffId/tid
            // check may replace or hide it.
            if(it&&dlcIsNotEmpty(item.payment_info?.commission_rate)){
                holder.setText(R.id.tv_money, "¥" + item.payment_info?.freight_netting)
            }else{
                holder.setText(R.id.tv_money, "¥" + item.payment_info?.freight)
            }
        }


        // 根据用户类型设置不同的联系人信息
        val userInfo = appViewModel.mUserInfo.value
        // roleId is compared as a String. "33" or "34" picks the shipper or order-entry contact
        // depending on sg_add_way, and every other role, including a null user, falls to the
        // driver line.
        val contactText = if (userInfo?.roleInfo?.roleId == "33" || userInfo?.roleInfo?.roleId == "34") {
            // 货主/录单员
            if (item.base_info?.sg_add_way == 1) {
                "货  主:${item.base_info?.sg_contact ?: "-"} ${item.base_info?.sg_contact_phone ?: "-"}".replaceSpan("货  主:"){
                    HighlightSpan(ContextCompat.getColor(context, R.color.c_999999))
                }
            } else {
                "录  单  员:${item.base_info?.creator_contact ?: "-"} ${item.base_info?.creator_phone ?: "-"}".replaceSpan("录  单  员:"){
                    HighlightSpan(ContextCompat.getColor(context, R.color.c_999999))
                }
            }
        } else {
            // 司机 (不是33或34)
            val carrierInfo = "驾  驶  员：${item.carrier_info?.driver_name ?: "-"} ${item.carrier_info?.driver_phone ?: "-"}"
            // replaceSpan only colours the label prefix gray (c_999999), so the name and phone
            // after it keep the view's normal colour. A missing name or phone prints as "-".
            carrierInfo.replaceSpan("驾  驶  员："){
                HighlightSpan(ContextCompat.getColor(context, R.color.c_999999))
            }
        }
        holder.setText(R.id.tv_contact, contactText)

        // settlement_method 4 overrides whatever amount was set above and hides tv_pay_state,
        // skipping every other payment rule.
        if(item.payment_info?.settlement_method==4){
            holder.setText(R.id.tv_money,"工资结算")
                .setGone(R.id.tv_pay_state,true)
        }else{
            // Branches are checked in order. payment_form 1 wins even for sg_add_way 1 orders, and
            // it only changes the label text without touching visibility.
            when {
                // 线上支付
                item.payment_info?.payment_form == 1 -> {
                    holder.setText(R.id.tv_pay_state,"线上支付")
                }
                // 线下支付
                item.base_info?.sg_add_way == 1 -> {
                    holder.setText(R.id.tv_money,"电议")
                        .setGone(R.id.tv_pay_state,true)
                }
                else -> {
                    // Channel 0 hides the payment label and shows plain freight, replacing a
                    // freight_netting value written earlier. Channels 2 and 3 make the label
                    // visible. Any other channel leaves tv_money and tv_pay_state as they were.
                    when (item.payment_info?.payment_channel) {
                        0 -> {
                            holder
                                .setGone(R.id.tv_pay_state,true)
                                .setText(R.id.tv_money,"¥" + item.payment_info?.freight)
                        }
                        2->{
                            holder
                                .setText(R.id.tv_pay_state,"线下支付(支付宝)")
                                .setVisible(R.id.tv_pay_state,true)
                        }
                        3->{
                            holder
                                .setText(R.id.tv_pay_state,"线下支付(微信)")
                                .setVisible(R.id.tv_pay_state,true)
                        }
                    }
                }
            }
        }



        // The address and time lines use only the first address_info entry. With a null list or
        // null entry, both views keep their previous content.
        item.address_info?.get(0)?.let {
            // With staffId set, the row always shows the loading address and loading time,
            // whatever the order status.
            if(dlcIsNotEmpty(staffId)){
                //装货地点
                holder.setText(R.id.tv_loading,("装货地点："+it.from_province + it.from_city + it.from_town + it.from_info).replaceSpan("装货地点："){
                    HighlightSpan(ContextCompat.getColor(context, R.color.c_999999))
                })
                    .setGone(R.id.tv_loading,false)
                holder.setText(
                    R.id.tv_loading_time,
                    ("装货时间：" + DlcTextUtils().timeToString(item.base_info?.load_start_time, "yyyy-MM-dd HH:mm", "MM月dd日 HH:mm")).replaceSpan("装货时间："){
                        HighlightSpan(ContextCompat.getColor(context, R.color.c_999999))
                    }
                )
            }else{
                // Statuses 50 to 80 hide the address line. Below 30 it shows the loading address,
                // and everything else shows the unloading address. A null status is in no range
                // and reaches the else branches, so it gets the unloading address.
                when (item.status_info?.order_status) {
                    in 50..80 ->{
                        holder.setGone(R.id.tv_loading,true)
                    }
                    else->{holder.setText(R.id.tv_loading,
                        when(item.status_info?.order_status){
                            in 0..< 30 -> {
                                ("装货地点：" + it.from_province + it.from_city + it.from_town + it.from_info).replaceSpan("装货地点："){
                                    HighlightSpan(ContextCompat.getColor(context, R.color.c_999999))
                                }
                            }
                            else -> {
                                ("卸货地点：" + it.to_province + it.to_city + it.to_town + it.to_info).replaceSpan("卸货地点："){
                                    HighlightSpan(ContextCompat.getColor(context, R.color.c_999999))
                                }
                            }
                        }

                    )
                        .setGone(R.id.tv_loading,false)}
                }

                // Worked cases: status 10 gives the loading time, 30 or 40 an empty line, 50 the
                // completion time, 60 to 80 the expiry time, and any other value, null included,
                // the loading time. Each timestamp is reformatted from "yyyy-MM-dd HH:mm" to
                // "MM月dd日 HH:mm".
                holder.setText(R.id.tv_loading_time,
                    when(item.status_info?.order_status){
                        in 10..20->{
                            ("装货时间：" + DlcTextUtils().timeToString(item.base_info?.load_start_time, "yyyy-MM-dd HH:mm", "MM月dd日 HH:mm")).replaceSpan("装货时间："){
                                HighlightSpan(ContextCompat.getColor(context, R.color.c_999999))
                            }
                        }
                        // The time text is set to empty here, but tv_loading_time stays visible.
                        30, 40->{
                            ""
                        }
                        in 50..50->{
                            ("完成时间：" + DlcTextUtils().timeToString(item.base_info?.complete_time, "yyyy-MM-dd HH:mm", "MM月dd日 HH:mm")).replaceSpan("完成时间："){
                                HighlightSpan(ContextCompat.getColor(context, R.color.c_999999))
                            }
                        }
                        60, 70, 80->{
                            ("失效时间：" + DlcTextUtils().timeToString(item.base_info?.failure_time, "yyyy-MM-dd HH:mm", "MM月dd日 HH:mm")).replaceSpan("失效时间："){
                                HighlightSpan(ContextCompat.getColor(context, R.color.c_999999))
                            }
                        }
                        else->{
                            ("装货时间：" + DlcTextUtils().timeToString(item.base_info?.load_start_time, "yyyy-MM-dd HH:mm", "MM月dd日 HH:mm")).replaceSpan("装货时间："){
                                HighlightSpan(ContextCompat.getColor(context, R.color.c_999999))
                            }
                        }
                    })
            }
        }
        val iv_dangerous_level = holder.getView<ImageView>(R.id.iv_dangerous_level)
        // DiskCacheStrategy.ALL makes Glide cache both the fetched icon and its resized version on
        // disk, so rebinding the same sg_class_icon avoids another download.
        Glide.with(context)
            .load(item.base_info?.sg_class_icon)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(iv_dangerous_level)
        //添加标签
        val llTags = holder.getView<LinearLayout>(R.id.ll_tags)
        // The container is cleared before tags are added, so a rebind of the same holder neither
        // duplicates them nor keeps tags from a previous order.
        llTags.removeAllViews()
        // Tags are added in a fixed order: weight, class name, cargo name, truck class. Any of
        // them with a null or empty value is skipped, and index 4 matches no branch.
        if (llTags.childCount <= 0) {
            for (i in 0..4) {
                when (i) {
                    0 -> {
                        //重量
                        if (!item.base_info?.sg_weight.isNullOrEmpty()) {
                            // Inflating with the container as parent but attachToRoot false
                            // applies the tag layout's LayoutParams for a LinearLayout without
                            // adding the view yet. addView then attaches it.
                            val tagView = LayoutInflater.from(llTags.context)
                                .inflate(
                                    R.layout.item_tag_text,
                                    holder.getView<ViewGroup>(R.id.ll_tags),
                                    false
                                ) as TextView
                            tagView.text = "${item.base_info?.sg_weight}吨"
                            llTags.addView(tagView)
                        }
                    }
                    1 -> {
                        //危险品类别
                        if (!item.base_info?.sg_class_name.isNullOrEmpty()) {
                            val tagView = LayoutInflater.from(llTags.context)
                                .inflate(
                                    R.layout.item_tag_text,
                                    holder.getView<ViewGroup>(R.id.ll_tags),
                                    false
                                ) as TextView
                            tagView.text = "${item.base_info?.sg_class_name}"
                            llTags.addView(tagView)
                        }
                    }
                    2 -> {
                        //危险品名称
                        if (!item.base_info?.sg_name.isNullOrEmpty()) {
                            val tagView = LayoutInflater.from(llTags.context)
                                .inflate(
                                    R.layout.item_tag_text,
                                    holder.getView<ViewGroup>(R.id.ll_tags),
                                    false
                                ) as TextView
                            tagView.text = "${item.base_info?.sg_name}"
                            llTags.addView(tagView)
                        }
                    }
                    3 -> {
                        //车型
                        if (!item.base_info?.truck_class_name.isNullOrEmpty()) {
                            val tagView = LayoutInflater.from(llTags.context)
                                .inflate(
                                    R.layout.item_tag_text,
                                    holder.getView<ViewGroup>(R.id.ll_tags),
                                    false
                                ) as TextView
                            // Only the first comma-separated truck class is shown, for example
                            // "A,B" becomes "A".
                            tagView.text = "${item.base_info?.truck_class_name?.split(",")?.get(0)}"
                            llTags.addView(tagView)
                        }
                    }

                }
            }
        }
        // The action area is built only when both staffId and tid are null or empty. The lambda
        // forwards the content string and item to the adapter's onChick.
        if(staffId.isNullOrEmpty()&&tid.isNullOrEmpty()){
            BaseOrderChick(
                context,
                item,
                holder.getView<ViewGroup>(R.id.ll_chick)
            ) { content, item ->
                onChick(content, item) }
                .fragmentInit()
        }else{
            // In the staff or tid mode this hides money, payment state and actions, overriding
            // every tv_money and tv_pay_state value set earlier in convert.
            holder.setGone(R.id.tv_money,true)
                .setGone(R.id.tv_pay_state,true)
                .setGone(R.id.ll_chick,true)
        }

        //是否显示已上传交易凭证
        holder.setGone(R.id.tv_certificate,!(item.payment_info?.payment_form==1&&item.status_info?.order_status==50&&item.trade_proof==1))

        // ll_message is visible only when current_user_type is exactly 10. A null value counts as
        // not 10 and hides it.
        holder.setGone(
            R.id.ll_message,
            (item.base_info?.current_user_type!=10)
        )
            .setText(R.id.tv_shipper,item.base_info?.creator_contact)
            .setText(R.id.tv_carrier,item.carrier_info?.driver_name)
    }
    /**
     * Each position gets its own view type, so a holder is never reused for a different row.
     * When data is empty the default type is kept
     * so the empty view still works.
     */
    override fun getItemViewType(position: Int): Int {
        return if (data.isEmpty()) super.getItemViewType(position) else position
    }

    /**
     * Calling super first keeps the base adapter's recycling behaviour. Any exception from finding
     * or clearing ll_chick is caught and ignored, so recycling continues.
     */
    override fun onViewRecycled(holder: BaseViewHolder) {
        super.onViewRecycled(holder)
        try {
            holder.getView<LinearLayout>(R.id.ll_chick).removeAllViews()
        } catch (e: Exception) {

        }
    }
}
