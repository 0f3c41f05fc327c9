/*
 * Binds the loading and unloading place names of one recognised listing from its InfoX and
 * forwards taps on either field to callbacks set by the owner. Without setInfoX, both fields show
 * no text.
 */
package com.example.dangerouscargodriver.ui.activity.resource.ordinary.item

import com.angcyo.dsladapter.DslAdapterItem
import com.angcyo.dsladapter.DslViewHolder
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.InfoX

/**
 * 智能托运编辑：装货地（area_data[0]）与卸货地（area_data[1]）
 */
class ItemEditIntelligenceAddress : DslAdapterItem() {

    init {
        itemLayoutId = R.layout.item_edit_intelligence_address
    }

    private var infoX: InfoX? = null
    private var fromClick: (() -> Unit)? = null
    private var toClick: (() -> Unit)? = null

    fun setInfoX(infoX: InfoX) {
        this.infoX = infoX
    }

    fun setTvFromAddressChick(click: () -> Unit) {
        fromClick = click
    }

    fun setTvToAddressChick(click: () -> Unit) {
        toClick = click
    }

    override fun onItemBind(itemHolder: DslViewHolder, itemPosition: Int, adapterItem: DslAdapterItem, payloads: List<Any>) {
        super.onItemBind(itemHolder, itemPosition, adapterItem, payloads)
        itemHolder.tv(R.id.tv_from_address)?.apply {
            // getOrNull keeps a list with fewer than two entries from throwing; the missing place
            // simply shows no text.
            text = infoX?.area_data?.getOrNull(0)?.name
            // The lambda reads fromClick at tap time, so a callback set after binding still takes
            // effect.
            setOnClickListener { fromClick?.invoke() }
        }
        itemHolder.tv(R.id.tv_to_address)?.apply {
            text = infoX?.area_data?.getOrNull(1)?.name
            setOnClickListener { toClick?.invoke() }
        }
    }
}
