/*
 * Binds the same-city recruitment heading: it puts fixed text in tv_text and writes a 20dp top
 * inset, a 10dp bottom inset and 15dp side insets to the captured item.
 */
package com.example.dangerouscargodriver.ui.activity.successful

import com.angcyo.dsladapter.DslAdapterItem
import com.angcyo.dsladapter.DslViewHolder
import com.blankj.utilcode.util.SizeUtils
import com.example.dangerouscargodriver.R

class SameCityRecommendBinder(private val dslItem: DslAdapterItem) : Function4<DslViewHolder, Int, DslAdapterItem, List<Any?>, Unit> {

    override fun invoke(
        itemHolder: DslViewHolder,
        position: Int,
        item: DslAdapterItem,
        payloads: List<Any?>
    ) {
        itemHolder.tv(R.id.tv_text)?.text = "同城招聘信息推荐"
        // The insets go to the item given at construction, not the item argument, so the binder
        // only spaces the item it was built for.
        dslItem.itemTopInsert = SizeUtils.dp2px(20f)
        dslItem.itemBottomInsert = SizeUtils.dp2px(10f)
        dslItem.itemLeftInsert = SizeUtils.dp2px(15f)
        dslItem.itemRightInsert = SizeUtils.dp2px(15f)
    }
}
