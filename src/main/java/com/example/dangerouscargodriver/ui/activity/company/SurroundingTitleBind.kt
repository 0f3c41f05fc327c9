/*
 * Binds the surrounding-facilities title row: it sets the heading, hides tv_all, and gives the
 * item 15dp left and bottom insets in pixels.
 */
package com.example.dangerouscargodriver.ui.activity.company

import com.angcyo.dsladapter.DslAdapterItem
import com.angcyo.dsladapter.DslViewHolder
import com.blankj.utilcode.util.SizeUtils
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.ext.gone

class SurroundingTitleBind(private val dslItem:DslAdapterItem) : (DslViewHolder, Int, DslAdapterItem, List<Any>) -> Unit {
    override fun invoke(
        itemHolder: DslViewHolder,
        position: Int,
        item: DslAdapterItem,
        payloads: List<Any>
    ) {
        itemHolder.tv(R.id.tv_title)?.text = "周边配套"
        itemHolder.tv(R.id.tv_all)?.gone()

        // Unlike the address title, this code sets no top inset, so it leaves the item's top inset
        // unchanged.
        dslItem.itemLeftInsert = SizeUtils.dp2px(15f)
        dslItem.itemBottomInsert = SizeUtils.dp2px(15f)
    }
}
