/*
 * Binds the company-address title row. On each bind it sets the heading text, hides tv_all, and
 * gives the item 15dp top, left and bottom insets, converted to pixels.
 */
package com.example.dangerouscargodriver.ui.activity.company

import com.angcyo.dsladapter.DslAdapterItem
import com.angcyo.dsladapter.DslViewHolder
import com.blankj.utilcode.util.SizeUtils
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.ext.gone

class AddressTitleBind(private val dslItem:DslAdapterItem) : (DslViewHolder, Int, DslAdapterItem, List<Any>) -> Unit {
    override fun invoke(
        itemHolder: DslViewHolder,
        position: Int,
        item: DslAdapterItem,
        payloads: List<Any>
    ) {
        itemHolder.tv(R.id.tv_title)?.text = "企业地址"
        itemHolder.tv(R.id.tv_all)?.gone()

        // Insets are written to the item captured at construction, not to the item argument.
        // AddressTitleItemSetup passes the item it configures, so the two are the same item there.
        dslItem.itemTopInsert = SizeUtils.dp2px(15f)
        dslItem.itemLeftInsert = SizeUtils.dp2px(15f)
        dslItem.itemBottomInsert = SizeUtils.dp2px(15f)
    }
}
