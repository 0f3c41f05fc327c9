/*
 * Stateless binder object for the 运费信息 section heading. It only sets tv_title of an item_title
 * row, so the one instance can be reused on every bind.
 */
package com.example.dangerouscargodriver.ui.activity.truck

import com.angcyo.dsladapter.DslAdapterItem
import com.angcyo.dsladapter.DslViewHolder
import com.example.dangerouscargodriver.R

/**
 * Content : 项目标题绑定者
 */
object FreightTitleBinder : Function4<DslViewHolder, Int, DslAdapterItem, List<Any?>, Unit> {
    override fun invoke(
        itemHolder: DslViewHolder,
        itemPosition: Int,
        adapterItem: DslAdapterItem,
        payloads: List<Any?>
    ) {
        itemHolder.tv(R.id.tv_title)?.run {
            text = "运费信息"
        }
    }
}
