/*
 * Binds the alliance section heading: it puts fixed text in tv_text and gives the heading item a
 * 10dp bottom inset and 15dp side insets.
 */
package com.example.dangerouscargodriver.ui.activity.successful

import com.angcyo.dsladapter.DslAdapterItem
import com.angcyo.dsladapter.DslViewHolder
import com.blankj.utilcode.util.SizeUtils
import com.example.dangerouscargodriver.R

class AllianceTitleBinder(private val dslItem: DslAdapterItem) : Function4<DslViewHolder, Int, DslAdapterItem, List<Any?>, Unit> {

    override fun invoke(
        itemHolder: DslViewHolder,
        position: Int,
        item: DslAdapterItem,
        payloads: List<Any?>
    ) {
        itemHolder.tv(R.id.tv_text)?.text = "这些企业都有招聘需求，赶紧去联系吧"
        // The insets go to the item passed at construction, not the item argument, so the binder
        // must be built with the item it binds. Values are pixels; 15dp is 45px at density 3.
        dslItem.itemBottomInsert = SizeUtils.dp2px(10f)
        dslItem.itemLeftInsert = SizeUtils.dp2px(15f)
        dslItem.itemRightInsert = SizeUtils.dp2px(15f)
    }
}
