/*
 * Adds a 10 dp bottom inset to the goods section title, on the item captured at construction
 * rather than the bound one.
 */
package com.example.dangerouscargodriver.ui.activity.successful

import com.angcyo.dsladapter.DslAdapterItem
import com.angcyo.dsladapter.DslViewHolder
import com.blankj.utilcode.util.SizeUtils

//污染物资源title
class SgTitleBindOverride(private val adapterItem: DslAdapterItem) : (DslViewHolder, Int, DslAdapterItem, List<Any>) -> Unit {
    override fun invoke(p1: DslViewHolder, p2: Int, p3: DslAdapterItem, p4: List<Any>) {
        adapterItem.itemBottomInsert = SizeUtils.dp2px(10F)
    }


}
