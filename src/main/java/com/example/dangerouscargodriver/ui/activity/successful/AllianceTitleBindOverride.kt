/*
 * Gives the alliance section title a 10 dp bottom inset; the inset is set on the item captured at
 * construction, not on the bound one.
 */
package com.example.dangerouscargodriver.ui.activity.successful

import com.angcyo.dsladapter.DslAdapterItem
import com.angcyo.dsladapter.DslViewHolder
import com.blankj.utilcode.util.SizeUtils

//入驻联盟title
class AllianceTitleBindOverride(private val adapterItem: DslAdapterItem) : (DslViewHolder, Int, DslAdapterItem, List<Any>) -> Unit {
    override fun invoke(p1: DslViewHolder, p2: Int, p3: DslAdapterItem, p4: List<Any>) {
        adapterItem.itemBottomInsert = SizeUtils.dp2px(10F)
    }


}
