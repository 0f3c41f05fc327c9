/*
 * Fills one item_goods_order row from an OrderListBean. An instance is built per order and set as
 * the item's itemBindOverride, so the adapter calls invoke each time the row binds. It writes
 * order number, driver, route, distance, truck, completion time and status texts. It also rebuilds
 * the tag chips and hides the pay-state, money and danger-level views, then sets the bottom
 * spacing on the item it was built with.
 */
package com.example.dangerouscargodriver.ui.activity.customer

import android.view.LayoutInflater
import android.widget.TextView
import com.angcyo.dsladapter.DslAdapterItem
import com.angcyo.dsladapter.DslViewHolder
import com.blankj.utilcode.util.SizeUtils
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.OrderListBean
import com.example.dangerouscargodriver.ext.gone
import com.example.dangerouscargodriver.ext.visible
import com.example.dangerouscargodriver.utils.dlcIsNotEmpty
import com.example.dangerouscargodriver.view.FlowLayout

/**
 * The function type lets an instance act directly as the bind callback, and since position and
 * payloads are unused, every bind rewrites all views.
 */
internal class OrderGoodsItemBinder(private val data: OrderListBean, private val dslItem: DslAdapterItem): Function4<DslViewHolder, Int, DslAdapterItem, List<*>, Unit> {

    override fun invoke(itemHolder: DslViewHolder, p1: Int, item: DslAdapterItem, payloads: List<*>) {
        //订单号
        itemHolder.tv(R.id.tv_copy)?.text = "订单编号：${data.base_info?.order_number ?: "-"}"


        //联系人电话
        itemHolder.tv(R.id.tv_contact)?.text =
            "驾驶员: ${data.carrier_info?.driver_name ?: "-"} ${data.carrier_info?.driver_phone ?: "-"}"


        // Only the first address_info entry feeds the route, and a null list leaves both city
        // texts null.
        itemHolder.tv(R.id.tv_start_city)?.text = data.address_info?.get(0)?.from_city
        itemHolder.tv(R.id.tv_end_city)?.text = data.address_info?.get(0)?.to_city


        itemHolder.tv(R.id.tv_distance)?.apply {
            // Example: a distance of 120 shows as "约120km", and when dlcIsNotEmpty is false the
            // view is gone instead.
            if (data.address_info?.get(0)?.distance.dlcIsNotEmpty()) {
                text = "约${data.address_info?.get(0)?.distance}km"
                visible()
            } else
                gone()
        }


        itemHolder.tv(R.id.tv_loading)?.text = "车      辆: ${data.carrier_info?.truck_no}"
        itemHolder.tv(R.id.tv_loading_time)?.text = "完成时间: ${data.base_info?.complete_time ?: "-"}"
        itemHolder.tv(R.id.tv_order_state)?.text = data.status_info?.order_status_name

        //增加标签
        itemHolder.v<FlowLayout>(R.id.ll_tags)?.apply {
            // Rows are recycled, so the old chips are cleared first, otherwise tags from an
            // earlier binding would pile up.
            removeAllViews()
            // The index fixes the chip order as weight, hazard class, goods name, then truck
            // class, and index 4 matches no branch.
            for (i in 0..4) {
                when (i) {
                    0 -> {
                        // A null or empty weight adds no chip, and "12.5" becomes "12.5吨".
                        if (!data.base_info?.sg_weight.isNullOrEmpty()) {
                            val tagView = LayoutInflater.from(context).inflate(R.layout.item_tag_text, this, false) as TextView
                            tagView.text = "${data.base_info?.sg_weight}吨"
                            addView(tagView)
                        }
                    }
                    1 -> {
                        if (!data.base_info?.sg_class_name.isNullOrEmpty()) {
                            val tagView = LayoutInflater.from(context).inflate(R.layout.item_tag_text, this, false) as TextView
                            tagView.text = data.base_info?.sg_class_name.toString()
                            addView(tagView)
                        }
                    }
                    2 -> {
                        if (!data.base_info?.sg_name.isNullOrEmpty()) {
                            val tagView = LayoutInflater.from(context).inflate(R.layout.item_tag_text, this, false) as TextView
                            tagView.text = data.base_info?.sg_name.toString()
                            addView(tagView)
                        }
                    }
                    3 -> {
                        //车类型最多1个
                        if (!data.base_info?.truck_class_name.isNullOrEmpty()) {
                            val truckName = data.base_info?.truck_class_name ?: ""
                            // Example: "A,B" yields one chip "A", and a value without commas is
                            // shown whole.
                            val truckNames = truckName.split(",")
                            if (truckNames.isNotEmpty()) {
                                val tagView = LayoutInflater.from(context).inflate(R.layout.item_tag_text, this, false) as TextView
                                tagView.text = truckNames[0]
                                addView(tagView)
                            }
                        }
                    }
                }
            }
        }

        //支付状态
        itemHolder.tv(R.id.tv_pay_state)?.gone()

        //金额
        itemHolder.tv(R.id.tv_money)?.gone()

        //危险等级
        itemHolder.img(R.id.iv_dangerous_level)?.gone()

        // Converts 10dp to pixels as the row's bottom insert, which the DslItemDecoration attached
        // in the activity uses to space order rows.
        dslItem.itemBottomInsert = SizeUtils.dp2px(10f)
    }
}
