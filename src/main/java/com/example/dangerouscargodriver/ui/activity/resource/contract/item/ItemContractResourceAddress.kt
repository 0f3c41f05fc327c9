/*
 * Dsladapter row that shows the loading and discharge places and forwards taps on each to
 * callbacks set by the owning screen. Bind renders the two `HistoryLoadBean` fields. A
 * "update_reset" payload clears both fields before rendering.
 */
package com.example.dangerouscargodriver.ui.activity.resource.contract.item

import com.angcyo.dsladapter.DslAdapterItem
import com.angcyo.dsladapter.DslViewHolder
import com.angcyo.dsladapter.containsPayload
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.HistoryLoadBean

/**
 * 合同派单的装货地、卸货地：点各自一行去填写；"update_reset" 清空两处
 */
class ItemContractResourceAddress : DslAdapterItem() {

    var mPlaceOfLoading: HistoryLoadBean? = null
    var mPlaceOfDischarge: HistoryLoadBean? = null
    var llPlaceOfLoadingClick: (() -> Unit)? = null
    var llPlaceOfDischargeClick: (() -> Unit)? = null

    init {
        itemLayoutId = R.layout.item_contract_resource_address
    }

    override fun onItemBind(itemHolder: DslViewHolder, itemPosition: Int, adapterItem: DslAdapterItem, payloads: List<Any>) {
        super.onItemBind(itemHolder, itemPosition, adapterItem, payloads)
        // The clearing happens inside bind, so a reset takes effect only when the row is re-bound
        // with that payload.
        if (payloads.containsPayload("update_reset")) {
            mPlaceOfLoading = null
            mPlaceOfDischarge = null
        }
        // 起点一行是装货地，终点一行是卸货地
        itemHolder.click(R.id.tv_to_city) { llPlaceOfLoadingClick?.invoke() }
        itemHolder.click(R.id.tv_fo_city) { llPlaceOfDischargeClick?.invoke() }
        // A null place leaves the text empty.
        itemHolder.tv(R.id.tv_to_city)?.text = mPlaceOfLoading?.let { place(it) }
        itemHolder.tv(R.id.tv_fo_city)?.text = mPlaceOfDischarge?.let { place(it) }
    }

    /**
     * Line one joins company, contact and phone; line two joins area name and detail. Null parts
     * are skipped, so a place with only a phone and an area name gives "phone\nareaName".
     */
    private fun place(bean: HistoryLoadBean): String =
        listOfNotNull(bean.company, bean.contact, bean.phone).joinToString(" ") + "\n" +
                listOfNotNull(bean.area_name, bean.area_info).joinToString(" ")
}
