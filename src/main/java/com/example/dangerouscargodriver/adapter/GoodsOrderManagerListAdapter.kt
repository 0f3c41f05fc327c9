/*
 * Binds each OrderListBean to one goods-order row of a BaseQuickAdapter list: contact line, route,
 * a time line that depends on status, cargo tags, price area, address line, action buttons and a
 * shipper/carrier footer. convert reads the bean's five sub-objects once, then branches on
 * current_user_type, sg_add_way, order_status, order_type, payment_form and freight_unit to pick
 * each view's text and visibility. Rows are recycled, so the tag and action containers are emptied
 * before they are refilled. Action buttons are built by BaseGoodsOrderChick, which receives the
 * onChick callback given to this adapter's constructor.
 */
package com.example.dangerouscargodriver.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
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
import com.example.dangerouscargodriver.base.BaseGoodsOrderChick
import com.example.dangerouscargodriver.bean.OrderListBean
import com.example.dangerouscargodriver.utils.DlcTextUtils
import com.example.dangerouscargodriver.utils.dlcIsNotEmpty
import com.example.dangerouscargodriver.view.FlowLayout

/**
 * 描述：货源订单管理列表
 */
class GoodsOrderManagerListAdapter(
    val onChick: (String, OrderListBean) -> Unit,
) : BaseQuickAdapter<OrderListBean, BaseViewHolder>(R.layout.item_goods_order) {

    /**
     * Runs for every bound position and rebuilds the whole row from item, so any view property not
     * set on a given path keeps whatever the previous item using this holder left there.
     */
    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder, item: OrderListBean) {
        val baseInfo = item.base_info
        val carrierInfo = item.carrier_info
        val statusInfo = item.status_info
        val paymentInfo = item.payment_info
        val addressInfo = item.address_info
        // Users of type 3, 8 or 9 see contact details from carrierInfo: the driver when sg_add_way
        // is 3, otherwise the carrier's creator. All other user types read from baseInfo instead.
        if (baseInfo?.current_user_type == 3 || baseInfo?.current_user_type == 8 || baseInfo?.current_user_type == 9) {
            if (baseInfo?.sg_add_way == 3) {//如果是调度指派的
                holder.setText(R.id.tv_contact, ("联 系 人: " + carrierInfo?.driver_name + " " + carrierInfo?.driver_phone)
                    .replaceSpan("联 系 人:") {
                        // replaceSpan greys only the label prefix, so the name and phone that
                        // follow keep the default text colour.
                        HighlightSpan(ContextCompat.getColor(context, R.color.c_999999))
                    })
            } else {
                holder.setText(R.id.tv_contact, ("联 系 人: " + carrierInfo?.creator_contact + " " + carrierInfo?.creator_phone)
                    .replaceSpan("联 系 人:") {
                        HighlightSpan(ContextCompat.getColor(context, R.color.c_999999))
                    })
            }
        } else {
            // For the remaining user types, a dispatch-assigned order shows the order creator from
            // baseInfo under the same contact label. Any other order switches the label to the
            // shipper form and shows sg_contact with sg_contact_phone.
            if (baseInfo?.sg_add_way == 3) {//如果是调度指派的
                holder.setText(R.id.tv_contact, ("联 系 人: " + baseInfo.creator_contact + " " + baseInfo.creator_phone)
                    .replaceSpan("联 系 人:") {
                        HighlightSpan(ContextCompat.getColor(context, R.color.c_999999))
                    })
            } else {
                holder.setText(R.id.tv_contact, ("货      主： " + baseInfo?.sg_contact + " " + baseInfo?.sg_contact_phone)
                    .replaceSpan("货      主：") {
                        HighlightSpan(ContextCompat.getColor(context, R.color.c_999999))
                    })
            }
        }
        // The cities and the distance come only from the first entry of address_info. The distance
        // is hidden whenever sg_add_way is 3.
        holder.setText(R.id.tv_copy, "订单编号: ${baseInfo?.order_number}")
            .setText(R.id.tv_start_city, addressInfo?.get(0)?.from_city)
            .setText(R.id.tv_end_city, addressInfo?.get(0)?.to_city)
            .setText(R.id.tv_distance, "约" + addressInfo?.get(0)?.distance + "km")
            .setGone(R.id.tv_distance, baseInfo?.sg_add_way == 3)
            .setText(
                R.id.tv_loading_time, when (statusInfo?.order_status) {
                    // The time line depends on order_status. 10 and 15 show load_start_time, 50
                    // shows complete_time, and 60, 70 and 80 show failure_time. Any other value,
                    // including null, falls to the else branch and shows load_start_time. For
                    // example, status 70 gives the failure label followed by failure_time,
                    // reformatted from "yyyy-MM-dd HH:mm" to "MM月dd日 HH:mm".
                    10, 15 -> {//装货：已接单，待装货
                        ("装货时间：" + DlcTextUtils().timeToString(
                            baseInfo?.load_start_time, "yyyy-MM-dd HH:mm", "MM月dd日 HH:mm"
                        )).replaceSpan("装货时间：") {
                            HighlightSpan(ContextCompat.getColor(context, R.color.c_999999))
                        }
                    }

                    // Blank while in transit. For these statuses the address block further down
                    // shows the unloading place instead.
                    20, 30, 40 -> {//运输中 3种状态
                        ""
                    }

                    50 -> {//已完成

                        ("完成时间：" + DlcTextUtils().timeToString(
                            baseInfo?.complete_time, "yyyy-MM-dd HH:mm", "MM月dd日 HH:mm"
                        )).replaceSpan("完成时间：") {
                            HighlightSpan(ContextCompat.getColor(context, R.color.c_999999))
                        }
                    }

                    60, 70, 80 -> {//已失效
                        ("失效时间：" + DlcTextUtils().timeToString(
                            baseInfo?.failure_time, "yyyy-MM-dd HH:mm", "MM月dd日 HH:mm"
                        )).replaceSpan("失效时间：") {
                            HighlightSpan(ContextCompat.getColor(context, R.color.c_999999))
                        }
                    }

                    else -> {
                        ("装货时间：" + DlcTextUtils().timeToString(
                            baseInfo?.load_start_time, "yyyy-MM-dd HH:mm", "MM月dd日 HH:mm"
                        )).replaceSpan("装货时间：") {
                            HighlightSpan(ContextCompat.getColor(context, R.color.c_999999))
                        }
                    }
                }
            ).setText(R.id.tv_order_state, statusInfo?.order_status_name)
        // Emptied first because the holder may still hold tags from an earlier item, and new tags
        // would pile up on top of them.
        val tvTags = holder.getView<FlowLayout>(R.id.ll_tags)
        tvTags.removeAllViews()
        // The loop fixes the tag order as weight, cargo class, cargo name, truck type. Each tag is
        // added only when its field is non-empty, and v = 4 matches no branch.
        for (v in 0..4) {
            when (v) {
                0 -> {
                    if (baseInfo?.sg_weight?.isNotEmpty() == true) {//0 重量
                        // Inflating with the parent but attachToRoot false gives the tag layout
                        // params for the FlowLayout. The following addView then attaches it
                        // exactly once.
                        val tag = LayoutInflater.from(tvTags.context).inflate(
                            R.layout.item_tag_text, holder.getView(R.id.ll_tags), false
                        ) as TextView
                        tag.text = baseInfo.sg_weight + "吨"
                        tvTags.addView(tag)
                    }
                }

                1 -> {
                    if (baseInfo?.sg_class_name?.isNotEmpty() == true) {//1货物类型
                        val tag = LayoutInflater.from(tvTags.context).inflate(
                            R.layout.item_tag_text, holder.getView(R.id.ll_tags), false
                        ) as TextView
                        tag.text = baseInfo.sg_class_name
                        tvTags.addView(tag)
                    }
                }

                2 -> {
                    if (baseInfo?.sg_name?.isNotEmpty() == true) {//2货物名称
                        val tag = LayoutInflater.from(tvTags.context).inflate(
                            R.layout.item_tag_text, holder.getView(R.id.ll_tags), false
                        ) as TextView
                        tag.text = baseInfo.sg_name
                        tvTags.addView(tag)
                    }
                }

                3 -> {
                    if (baseInfo?.truck_class_name?.isNotEmpty() == true) {//3需要车型
                        // truck_class_name is split on commas and only the first part is shown, so
                        // "A,B" yields a single tag "A".
                        val truckClass = baseInfo?.truck_class_name?.split(",")
                        if (truckClass != null && truckClass.isNotEmpty()) {
                            val tag = LayoutInflater.from(tvTags.context).inflate(
                                R.layout.item_tag_text, holder.getView(R.id.ll_tags), false
                            ) as TextView
                            tag.text = truckClass[0]
                            tvTags.addView(tag)
                        }
                    }
                }
            }
        }
        // DiskCacheStrategy.ALL keeps both the source image and the resized result on disk, so
        // rebinding the same icon is served from cache.
        Glide.with(context).load(baseInfo?.sg_class_icon).diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(holder.getView<ImageView>(R.id.iv_dangerous_level))
        // An order_type of 5 or null goes to the else branch further down. Type 4 hides the
        // pay-state text with setVisible(false), which keeps its space, and shows the
        // wage-settlement text in the money field.
        if (baseInfo?.order_type != 5 && baseInfo?.order_type != null) {//订单类型 4：工资结算
            if (baseInfo.order_type == 4) {
                holder.setVisible(R.id.tv_pay_state, false).setText(
                    R.id.tv_money, "工资结算"
                ).setGone(R.id.tv_money, false)
            } else {
                // payment_form 1 shows the online-payment label with an amount. Any other value
                // shows the negotiate-by-phone label and hides the money field.
                if (paymentInfo?.payment_form == 1) {
                    holder.setVisible(R.id.tv_pay_state, true).setText(R.id.tv_pay_state, "线上支付").setGone(R.id.tv_money, false)
                    // When shipper_carrier is 2 and commission_rate passes dlcIsNotEmpty, the net
                    // figure freight_netting is shown. Otherwise the gross freight is shown.
                    if (baseInfo.shipper_carrier == 2) {//司机给货主结算
                        if (paymentInfo.commission_rate.dlcIsNotEmpty()) {
                            holder.setText(R.id.tv_money, "¥" + paymentInfo.freight_netting)
                        } else {
                            holder.setText(R.id.tv_money, "¥" + paymentInfo.freight)
                        }
                    } else {
                        holder.setText(
                            R.id.tv_money, "¥" + paymentInfo.freight
                        )
                    }
                } else {
                    holder.setVisible(R.id.tv_pay_state, true).setText(R.id.tv_pay_state, "电议").setGone(R.id.tv_money, true)
                }
            }
        } else {
            // Order type 5 or null always shows the online-payment label and the money field. Only
            // the amount source varies.
            holder.setVisible(R.id.tv_pay_state, true).setText(R.id.tv_pay_state, "线上支付")
                .setVisible(R.id.tv_money, true)
            // freight_unit is compared as the string "2", so a value of "2" selects unit-price
            // settlement and anything else, including null, goes to the total-price branch.
            if (paymentInfo?.freight_unit == "2") {//单价结算
                if (baseInfo?.shipper_carrier == 2) {//司机给货主结算
                    if (paymentInfo.commission_rate.dlcIsNotEmpty()) {
                        holder.setText(R.id.tv_money, "¥" + paymentInfo.freight_netting)
                    } else {
                        holder.setText(
                            R.id.tv_money, "¥" + paymentInfo.freight_final
                        )
                    }
                } else {
                    holder.setText(
                        R.id.tv_money, "¥" + paymentInfo.freight_final
                    )
                }
            } else {//总价结算
                // In the total-price branch, a completed order (status 50) shows freight_final, or
                // freight_netting under the commission rule above. Every other status shows
                // freight with a per-ton suffix.
                if (statusInfo?.order_status == 50) {
                    if (baseInfo?.shipper_carrier == 2) {//司机给货主结算
                        if (paymentInfo?.commission_rate.dlcIsNotEmpty()) {
                            holder.setText(R.id.tv_money, "¥" + paymentInfo?.freight_netting)
                        } else {
                            holder.setText(
                                R.id.tv_money, "¥" + paymentInfo?.freight_final
                            )
                        }
                    } else {
                        holder.setText(R.id.tv_money, "¥" + paymentInfo?.freight_final)
                    }
                } else {

                    holder.setText(R.id.tv_money, "¥ " + paymentInfo?.freight + "元/吨")
                }
            }
        }
        // The address block runs only when the first address entry exists. At status 50 the
        // loading line is hidden, and the receipt view shows only when order_type is not 4 and
        // trade_proof equals 1.
        addressInfo?.get(0)?.let {
            when (statusInfo?.order_status) {
                50 -> {//已完成
                    holder.setGone(R.id.tv_loading, true).setGone(
                        R.id.tv_receipt, baseInfo?.order_type == 4 || item.trade_proof != 1
                    )//判断 是否展示回单
                }

                in 60..80 -> {//已失效（60-80）
                    // The range 60..80 is inclusive and covers values such as 65. The time
                    // when-branch above matches only 60, 70 and 80, so 65 would show a load time
                    // there but still be treated as expired here.
                    holder.setGone(R.id.tv_loading, true).setGone(
                        R.id.tv_receipt, true
                    )
                }

                in 20..40 -> { //运输中（20-40）
                    // The unloading address is built by concatenating province, city, town and
                    // detail, without separators.
                    holder.setText(
                        R.id.tv_loading,
                        ("卸货地点：" + it.to_province + it.to_city + it.to_town + it.to_info)
                            .replaceSpan("卸货地点：") {
                                HighlightSpan(ContextCompat.getColor(context, R.color.c_999999))
                            }).setGone(R.id.tv_loading, false).setGone(R.id.tv_receipt, true)
                }

                else -> {//正常情况  else包含了不是订单状态的其他情况
                    // Also reached when order_status is null or outside the listed ranges. The
                    // loading address is shown and the receipt view is hidden.
                    holder.setText(R.id.tv_loading,
                        ("装货地点：" + it.from_province + it.from_city + it.from_town + it.from_info).replaceSpan(
                            "装货地点："
                        ) {
                            HighlightSpan(ContextCompat.getColor(context, R.color.c_999999))
                        }).setGone(R.id.tv_loading, false).setGone(R.id.tv_receipt, true)
                }

            }
        }
        // Previous buttons are removed before BaseGoodsOrderChick builds new ones for this item.
        // Its onClickInit call is what fills llChick and wires onChick.
        val llChick = holder.getView<LinearLayout>(R.id.ll_chick)
        llChick.removeAllViews()
        BaseGoodsOrderChick(llChick.context, item, llChick, onChick).onClickInit()

        // The message strip shows only for current_user_type 10. With sg_add_way 1 it shows
        // sg_contact as shipper and the carrier's creator as carrier. Otherwise it shows the order
        // creator and the driver name.
        holder.setGone(R.id.ll_message, baseInfo?.current_user_type != 10)
            .setText(
                R.id.tv_shipper, if (baseInfo?.sg_add_way == 1) {
                    baseInfo.sg_contact
                } else {
                    baseInfo?.creator_contact
                }
            ).setText(
                R.id.tv_carrier, if (baseInfo?.sg_add_way == 1) {
                    carrierInfo?.creator_contact
                } else {
                    carrierInfo?.driver_name
                }
            )
    }

}
