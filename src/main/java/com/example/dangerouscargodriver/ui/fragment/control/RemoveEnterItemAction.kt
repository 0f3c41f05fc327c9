/*
 * Removes the row tagged "itemWorkEnter", which RenderEnterItemAction inserts, and does nothing
 * when no such row is found.
 */
package com.example.dangerouscargodriver.ui.fragment.control

import com.angcyo.dsladapter.DslAdapter
import com.angcyo.dsladapter.findItemByTag

internal class RemoveEnterItemAction(
    private val fragment: WorkFragment
) : (DslAdapter) -> Unit {

    override fun invoke(adapter: DslAdapter) {
        val dslItem = fragment.dslAdapter.findItemByTag("itemWorkEnter")
        if (dslItem != null) {
            adapter.removeItem(dslItem)
        }
    }
}
