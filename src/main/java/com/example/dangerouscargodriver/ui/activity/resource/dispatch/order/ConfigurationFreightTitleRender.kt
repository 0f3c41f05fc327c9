/*
 * Binds the single header row above the pound-slip rows; it is stateless, so the activity shares
 * one object across every rebuild.
 */
package com.example.dangerouscargodriver.ui.activity.resource.dispatch.order

import com.angcyo.dsladapter.DslAdapterItem
import com.angcyo.dsladapter.DslViewHolder
import com.example.dangerouscargodriver.R

internal object ConfigurationFreightTitleRender : (DslViewHolder, Int, DslAdapterItem, List<Any?>) -> Unit {
    override fun invoke(
        itemHolder: DslViewHolder,
        position: Int,
        adapterItem: DslAdapterItem,
        payloads: List<Any?>
    ) {
        itemHolder.tv(R.id.tv_title)?.text="磅单列表"
    }

}
