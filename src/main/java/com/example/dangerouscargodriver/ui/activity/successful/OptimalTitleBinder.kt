/*
 * Binds a heading row: it puts fixed text in tv_text and writes a 20dp top inset, a 10dp bottom
 * inset and 15dp side insets to the item captured at construction.
 */
package com.example.dangerouscargodriver.ui.activity.successful

import com.angcyo.dsladapter.DslAdapterItem
import com.angcyo.dsladapter.DslViewHolder
import com.blankj.utilcode.util.SizeUtils
import com.example.dangerouscargodriver.R

class OptimalTitleBinder(private val dslItem: DslAdapterItem) : Function4<DslViewHolder, Int, DslAdapterItem, List<Any?>, Unit> {

    override fun invoke(
        itemHolder: DslViewHolder,
        position: Int,
        item: DslAdapterItem,
        payloads: List<Any?>
    ) {
        itemHolder.tv(R.id.tv_text)?.text = "同城优质求职者推荐"
        // The 20dp top inset, which the alliance heading lacks, adds space above this heading.
        // dp2px turns each value into pixels for the item.
        dslItem.itemTopInsert = SizeUtils.dp2px(20f)
        dslItem.itemBottomInsert = SizeUtils.dp2px(10f)
        dslItem.itemLeftInsert = SizeUtils.dp2px(15f)
        dslItem.itemRightInsert = SizeUtils.dp2px(15f)
    }
}
