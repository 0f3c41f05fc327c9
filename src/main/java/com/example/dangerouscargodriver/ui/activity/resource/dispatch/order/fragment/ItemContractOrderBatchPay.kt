/*
 * Binds one order from an OrderListBean into a selectable row of a DslAdapter list. The caller
 * sets data, and the adapter then calls onItemBind on each bind. That fills the text views from
 * the base, status, address, carrier and payment sections, loads the class icon with Glide and
 * rebuilds the tag chips in the FlowLayout. It also draws the check mark from itemIsSelected. When
 * data is null, only the check mark and the bottom inset are updated.
 */
package com.example.dangerouscargodriver.ui.activity.resource.dispatch.order.fragment

import android.view.LayoutInflater
import android.widget.TextView

import com.angcyo.dsladapter.DslAdapterItem
import com.angcyo.dsladapter.DslViewHolder
import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.OrderListBean
import com.example.dangerouscargodriver.view.FlowLayout

class ItemContractOrderBatchPay : DslAdapterItem() {

    /**
     * The order this row shows. It must be assigned before the adapter binds the item, because
     * onItemBind reads it afresh each time.
     */
    var data: OrderListBean? = null

    init {
        // itemTag labels this item kind inside the adapter, and itemLayoutId is the row layout the
        // adapter inflates for it.
        itemTag = "ItemContractOrderBatchPay"
        itemLayoutId = R.layout.item_contract_order_batch_pay
    }

    /**
     * Rewrites every field on each call, so a rebind after data or selection changes fully
     * refreshes the row.
     */
    override fun onItemBind(
        itemHolder: DslViewHolder,
        itemPosition: Int,
        adapterItem: DslAdapterItem,
        payloads: List<Any>
    ) {
        super.onItemBind(itemHolder, itemPosition, adapterItem, payloads)
        data?.apply {
            itemHolder.tv(R.id.tv_copy)?.setText("订单编号：${base_info?.order_number}")
            itemHolder.tv(R.id.tv_order_state)?.setText(status_info?.order_status_name)
            // Cities, distance and the unloading address all come from the first entry of
            // address_info only.
            itemHolder.tv(R.id.tv_start_city)?.setText(address_info?.get(0)?.from_city)
            itemHolder.tv(R.id.tv_end_city)?.setText(address_info?.get(0)?.to_city)
            itemHolder.tv(R.id.tv_distance)?.setText("约${address_info?.get(0)?.distance}km")
            // User types 3, 8 and 9 see the carrier's contact; everyone else sees the order's contact
            if(base_info?.current_user_type!=3 && base_info?.current_user_type!=8
                && base_info?.current_user_type!=9){
                // For the other user types, sg_add_way 3 shows the creator's contact; any other
                // value shows the shipper contact fields.
                if(base_info?.sg_add_way==3){
                    itemHolder.tv(R.id.tv_contact)?.setText(
                        "联 系 人: ${base_info?.creator_contact} ${base_info?.creator_phone}"
                    )
                }else{
                    itemHolder.tv(R.id.tv_contact)?.setText(
                        "货      主： ${base_info?.sg_contact} ${base_info?.sg_contact_phone}"
                    )
                }
            } else {
                // For user types 3, 8 and 9, sg_add_way 3 shows the driver; otherwise the
                // carrier's creator contact is shown.
                if (base_info?.sg_add_way == 3 ) {
                    itemHolder.tv(R.id.tv_contact)?.setText(
                        "联 系 人: ${carrier_info?.driver_name} ${carrier_info?.driver_phone}"
                    )
                } else {
                    itemHolder.tv(R.id.tv_contact)?.setText(
                        "联 系 人: ${carrier_info?.creator_contact} ${carrier_info?.creator_phone}"
                    )
                }
            }
            // The four address parts are joined with no separator. A null part appears as the text
            // "null" because string templates turn null into that word.
            itemHolder.tv(R.id.tv_loading)?.setText(
                "卸货地点：${address_info?.get(0)?.to_province}" +
                        "${address_info?.get(0)?.to_city}${address_info?.get(0)?.to_town}${address_info?.get(0)?.to_info}"
            )
            itemHolder.tv(R.id.tv_money)?.setText("¥ ${payment_info?.freight_final}")
            // DiskCacheStrategy.ALL keeps both the fetched and the transformed image on disk, so
            // rebinding the same icon avoids another download.
            itemHolder.img(R.id.iv_dangerous_level)?.let {  img ->
                Glide.with(itemHolder.context).load(data?.base_info?.sg_class_icon)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(img)
            }
            itemHolder.v<FlowLayout?>(R.id.ll_tags)?.apply {
                // Rows are reused, so the old chips must be cleared first; otherwise each bind
                // would append another set.
                this.removeAllViews()
                val flowLayout = this
                // The index fixes the chip order: weight, class name, goods name, then the first
                // truck class. Each empty field is skipped with continue, so only present values
                // get a chip.
                for (index in 0..4) {
                    when (index) {
                        0 -> {
                            if (data?.base_info?.sg_weight.isNullOrEmpty()) continue
                            // The parent is passed so the FlowLayout's layout params apply, with
                            // attachToRoot false. With true, inflate would return the parent, and
                            // the TextView cast below would fail.
                            LayoutInflater.from(context).inflate(
                                R.layout.item_tag_text,
                                this,
                                false
                            ).apply {
                                val tv = this as TextView
                                tv.text = "${data?.base_info?.sg_weight}吨"
                                flowLayout.addView(this)
                            }
                        }

                        1 -> {
                            if (data?.base_info?.sg_class_name.isNullOrEmpty()) continue
                            LayoutInflater.from(context).inflate(
                                R.layout.item_tag_text,
                                this,
                                false
                            ).apply {
                                val tv = this as TextView
                                tv.text = "${data?.base_info?.sg_class_name}"
                                flowLayout.addView(this)
                            }
                        }
                        2 -> {
                            if(data?.base_info?.sg_name.isNullOrEmpty()) continue
                            LayoutInflater.from(context).inflate(
                                R.layout.item_tag_text,
                                this,
                                false
                            ).apply {
                                val tv = this as TextView
                                tv.text = "${data?.base_info?.sg_name}"
                                flowLayout.addView(this)
                            }
                        }
                        3 -> {
                            if (data?.base_info?.truck_class_name.isNullOrEmpty()) continue
                            // Only the first comma-separated truck class becomes a chip; for
                            // example, "A,B" shows "A".
                            val types = data?.base_info?.truck_class_name?.split(",")
                            if (types.isNullOrEmpty()) continue
                            LayoutInflater.from(context).inflate(
                                R.layout.item_tag_text,
                                this,
                                false
                            ).apply {
                                val tv = this as TextView
                                tv.text = types[0]
                                flowLayout.addView(this)
                            }
                        }
                    }
                }
            }
        }


        // The image follows itemIsSelected, so changing the selection needs a rebind to update it.
        itemHolder.img(R.id.iv_chick)?.apply {
            setImageResource(
                if (itemIsSelected) {
                    R.mipmap.ic_cb_yes_settled
                } else {
                    R.mipmap.ic_cb_no_settled
                }
            )
        }


        // 10dp is converted to pixels for the screen density and used as the gap below this row.
        itemBottomInsert = SizeUtils.dp2px(10f)
    }
}
