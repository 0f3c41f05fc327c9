/*
 * Adds a 10 dp bottom inset to the company page's image section title, on the item captured at
 * construction rather than the bound one.
 */
package com.example.dangerouscargodriver.ui.activity.successful

import com.angcyo.dsladapter.DslAdapterItem
import com.angcyo.dsladapter.DslViewHolder
import com.blankj.utilcode.util.SizeUtils

//入驻image —— title
class SettledImageTitleBindOverride(private val adapterItem: DslAdapterItem) : (DslViewHolder, Int, DslAdapterItem, List<Any>) -> Unit {
    override fun invoke(itemHolder: DslViewHolder, p1: Int, p2: DslAdapterItem, p3: List<Any>) {
        adapterItem.itemBottomInsert = SizeUtils.dp2px(10F)
    }


}
