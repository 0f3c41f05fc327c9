/*
 * Shows a titled, wrapping grid of SgClass tags that the user can select. Tapping a tag flips its
 * chick flag and redraws that one tag. The adapter is a field, so it persists across binds, while
 * each bind sets up the layout manager and click listener again. Each bind also hands classList to
 * the adapter when it is non-empty, and the "update_list" payload forces a full redraw.
 */
package com.example.dangerouscargodriver.ui.activity.company.item

import androidx.recyclerview.widget.RecyclerView
import com.angcyo.dsladapter.DslAdapterItem
import com.angcyo.dsladapter.DslViewHolder
import com.angcyo.dsladapter.containsPayload
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.SgClass
import com.example.dangerouscargodriver.ui.activity.company.adapter.DeliveryServiceAdapter
import com.example.dangerouscargodriver.utils.dlcIsNotEmpty
import com.google.android.flexbox.AlignItems
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager

//配送服务啥的
class DeliveryServiceItem(var classList: ArrayList<SgClass>?, var type: String = "Delivery") :
    DslAdapterItem() {
    var mDeliveryServiceAdapter: DeliveryServiceAdapter = DeliveryServiceAdapter()

    init {
        itemTag = "PublishingServiceActivity_tow"
        itemLayoutId = R.layout.item_delivery_service
    }

    override fun onItemBind(
        itemHolder: DslViewHolder,
        itemPosition: Int,
        adapterItem: DslAdapterItem,
        payloads: List<Any>
    ) {
        super.onItemBind(itemHolder, itemPosition, adapterItem, payloads)
        // A type other than these three values leaves the title text unchanged.
        when(type){
            "Transport"-> itemHolder.tv(R.id.tv_title)?.text =  "运输服务"
            "Delivery"-> itemHolder.tv(R.id.tv_title)?.text =  "配送服务"
            "Repair"-> itemHolder.tv(R.id.tv_title)?.text =  "维修服务"
        }

        itemHolder.rv(R.id.rv_list)?.apply {
            // This lays the tags out left to right and wraps them onto new lines, with each line
            // stretched to the height of its tallest tag.
            layoutManager = FlexboxLayoutManager(context).apply {
                flexWrap = FlexWrap.WRAP
                alignItems = AlignItems.STRETCH
                flexDirection = FlexDirection.ROW
            }
            adapter = mDeliveryServiceAdapter
        }
        mDeliveryServiceAdapter.setOnItemClickListener { _, _, position ->
            //改变item样式
            val sgClass = mDeliveryServiceAdapter.data[position]
            // Flips the selection flag on the shared SgClass object, so the change also shows in
            // classList, which the adapter was given.
            sgClass.chick = !sgClass.chick
            mDeliveryServiceAdapter.notifyItemChanged(position)

        }
        // A null or empty classList leaves the adapter's current data in place.
        if (classList.dlcIsNotEmpty()) {
            mDeliveryServiceAdapter.setList(classList)

        }
        // This redraws every tag, so changes to the shared SgClass objects show even when setList
        // was skipped above.
        if (payloads.containsPayload("update_list")) {
            mDeliveryServiceAdapter.notifyDataSetChanged()
        }
    }
}
