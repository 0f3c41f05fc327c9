/*
 * Inserts the entry row at adapter position 4, tagged so RemoveEnterItemAction can find it, with
 * clicks handled by EnterPlatformAction.
 */
package com.example.dangerouscargodriver.ui.fragment.control

import com.angcyo.dsladapter.DslAdapter
import com.angcyo.dsladapter.DslAdapterItem
import com.example.dangerouscargodriver.R

internal class RenderEnterItemAction(
    private val fragment: WorkFragment
) : (DslAdapter) -> Unit {

    override fun invoke(adapter: DslAdapter) {
        val item = DslAdapterItem()
        item.itemLayoutId = R.layout.item_work_enter
        item.itemTag = "itemWorkEnter"
        item.itemClick = EnterPlatformAction(fragment)
        adapter.insertItem(item, 4)
    }
}
