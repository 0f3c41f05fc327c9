/*
 * One end of a route in the route form, with hints naming the loading end for type 0 and the
 * unloading end for any other type. Tapping the address text calls setTvAddressClick. Each bind
 * shows addressString in that text. When a bind carries the "update_model" payload, the fields are
 * refilled from mClientRoutesModel for the matching end.
 */
package com.example.dangerouscargodriver.ui.activity.customer.item

import com.angcyo.dsladapter.DslAdapterItem
import com.angcyo.dsladapter.DslViewHolder
import com.angcyo.dsladapter.containsPayload
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.ClientRoutesModel

/**
 * 线路的一端（type 0 装货地，1 卸货地）：省市区、联系人、电话；"update_model" 用编辑的线路回填
 */
class ItemRouteAddress(private val type: Int) : DslAdapterItem() {

    var mClientRoutesModel: ClientRoutesModel? = null
    var addressIds: String = "" //"省id,市id,区id"
    var addressString: String? = null
    var setTvAddressClick: (() -> Unit)? = null

    init {
        itemLayoutId = R.layout.item_route_address
    }

    override fun onItemBind(itemHolder: DslViewHolder, itemPosition: Int, adapterItem: DslAdapterItem, payloads: List<Any>) {
        super.onItemBind(itemHolder, itemPosition, adapterItem, payloads)
        val side = if (type == 0) "装货地" else "卸货地"
        itemHolder.tv(R.id.tv_address)?.hint = "请选择${side}省市区"
        itemHolder.et(R.id.et_contact)?.hint = "${side}联系人（选填）"
        itemHolder.et(R.id.et_phone)?.hint = "${side}联系电话"
        itemHolder.click(R.id.tv_address) { setTvAddressClick?.invoke() }
        val route = mClientRoutesModel
        // Refills only on that payload and only when a model is present, so ordinary binds leave
        // addressIds and the contact and phone fields untouched.
        if (payloads.containsPayload("update_model") && route != null) {
            if (type == 0) {
                // A null town id becomes 0, e.g. province 11, city 1101 and no town give
                // "11,1101,0". Names drop nulls and are joined with spaces.
                addressIds = "${route.from_province_id},${route.from_city_id},${route.from_town_id ?: 0}"
                addressString = listOfNotNull(route.from_province_name, route.from_city_name, route.from_town_name).joinToString(" ")
                itemHolder.et(R.id.et_contact)?.setText(route.from_contact)
                itemHolder.et(R.id.et_phone)?.setText(route.from_phone)
            } else {
                addressIds = "${route.to_province_id},${route.to_city_id},${route.to_town_id ?: 0}"
                addressString = listOfNotNull(route.to_province_name, route.to_city_name, route.to_town_name).joinToString(" ")
                itemHolder.et(R.id.et_contact)?.setText(route.to_contact)
                itemHolder.et(R.id.et_phone)?.setText(route.to_phone)
            }
        }
        // Set on every bind, after any refill above, so refilled text appears at once.
        itemHolder.tv(R.id.tv_address)?.text = addressString
    }
}
