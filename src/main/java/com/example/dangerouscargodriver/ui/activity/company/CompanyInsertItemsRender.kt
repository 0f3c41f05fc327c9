/*
 * Inserts a batch of adapter items directly after the item tagged "item_title_interaction_all",
 * which is where the interaction messages sit.
 */
package com.example.dangerouscargodriver.ui.activity.company

import com.angcyo.dsladapter.DslAdapter
import com.angcyo.dsladapter.DslAdapterItem
import com.angcyo.dsladapter.findItemByTag

/**
 * 向互动留言位置添加数据
 * 对应 [CompanyNewDetailsActivity] 的 createObserver 中的代码块
 */
class CompanyInsertItemsRender(
    private val activity: CompanyNewDetailsActivity,
    private val items: ArrayList<DslAdapterItem>
) : (DslAdapter) -> Unit {

    override fun invoke(render: DslAdapter) {
        // The index is read from activity.dslAdapter, so the render passed in must be that same
        // adapter. If indexOf finds nothing it returns -1, and the insert index becomes 0.
        render.insertItem(
            activity.dslAdapter.adapterItems.indexOf(
                activity.dslAdapter.findItemByTag("item_title_interaction_all")
            ) + 1,
            items
        )
    }
}
