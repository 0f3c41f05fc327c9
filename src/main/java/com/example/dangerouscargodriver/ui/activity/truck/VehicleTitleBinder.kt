/*
 * Stateless heading binder for the 车辆信息 section, which precedes the plate and truck-type rows. It
 * sets only tv_title and is reused as a single object.
 */
package com.example.dangerouscargodriver.ui.activity.truck

import com.angcyo.dsladapter.DslAdapterItem
import com.angcyo.dsladapter.DslViewHolder
import com.example.dangerouscargodriver.R

/**
 * Content : 项目标题绑定者
 */
object VehicleTitleBinder : Function4<DslViewHolder, Int, DslAdapterItem, List<Any?>, Unit> {
    override fun invoke(
        itemHolder: DslViewHolder,
        itemPosition: Int,
        adapterItem: DslAdapterItem,
        payloads: List<Any?>
    ) {
        itemHolder.tv(R.id.tv_title)?.run {
            text = "车辆信息"
        }
    }
}
