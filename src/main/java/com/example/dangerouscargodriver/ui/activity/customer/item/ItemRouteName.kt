/*
 * A list item for the route name and mileage inputs; it fills the two fields from
 * mClientRoutesModel only when bound with the "update_model" payload, so the caller must set the
 * model before notifying with that payload.
 */
package com.example.dangerouscargodriver.ui.activity.customer.item

import com.angcyo.dsladapter.DslAdapterItem
import com.angcyo.dsladapter.DslViewHolder
import com.angcyo.dsladapter.containsPayload
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.ClientRoutesModel

/**
 * 线路名称与运输里程；"update_model" 用编辑的线路回填
 */
class ItemRouteName : DslAdapterItem() {

    var mClientRoutesModel: ClientRoutesModel? = null

    init {
        itemLayoutId = R.layout.item_route_name
    }

    override fun onItemBind(itemHolder: DslViewHolder, itemPosition: Int, adapterItem: DslAdapterItem, payloads: List<Any>) {
        super.onItemBind(itemHolder, itemPosition, adapterItem, payloads)
        // A plain bind (no payload) leaves whatever the user typed untouched; only this payload
        // overwrites both fields, and a null model or field clears them.
        if (payloads.containsPayload("update_model")) {
            itemHolder.et(R.id.et_route_name)?.setText(mClientRoutesModel?.route_name)
            itemHolder.et(R.id.et_mileage)?.setText(mClientRoutesModel?.distance)
        }
    }
}
