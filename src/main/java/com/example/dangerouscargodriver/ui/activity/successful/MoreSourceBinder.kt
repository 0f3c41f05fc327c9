/*
 * Shows a fixed label in a DslAdapter row and, on every bind, sets dp-based insets on the item
 * captured at construction.
 */
package com.example.dangerouscargodriver.ui.activity.successful

import com.angcyo.dsladapter.DslAdapterItem
import com.angcyo.dsladapter.DslViewHolder
import com.blankj.utilcode.util.SizeUtils
import com.example.dangerouscargodriver.R

internal class MoreSourceBinder(private val dslItem: DslAdapterItem) :
    Function4<DslViewHolder, Int, DslAdapterItem, List<Any?>, Unit> {
    override fun invoke(
        itemHolder: DslViewHolder,
        itemPosition: Int,
        item: DslAdapterItem,
        payloads: List<Any?>
    ) {

        itemHolder.tv(R.id.tv_text)
            ?.text = "更多优质车源"
        // Insets are applied to the constructor's item, not the item parameter, and the dp values
        // are converted to pixels for the device density.
        dslItem.apply {
            itemTopInsert = SizeUtils.dp2px(20f)
            itemBottomInsert = SizeUtils.dp2px(10f)
            itemLeftInsert = SizeUtils.dp2px(15f)
            itemRightInsert = SizeUtils.dp2px(15f)
        }
    }
}
