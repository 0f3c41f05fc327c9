/*
 * Replaces the adapter's contents with a freshly loaded page by first removing every existing item
 * and then appending a list item or advertisement item per bean, chosen by itemType.
 */
package com.example.dangerouscargodriver.ui.fragment.home

import com.angcyo.dsladapter.DslAdapter
import com.example.dangerouscargodriver.bean.BaseRefreshData
import com.example.dangerouscargodriver.bean.SgListBean
import com.example.dangerouscargodriver.net.BasePagination
import com.example.dangerouscargodriver.ui.activity.recommended.item.AdvertisementItem

class SgListHomeRenderRefresh(
    private val fragment: SgListHomeFragment,
    private val refresh: BaseRefreshData<BasePagination<SgListBean>>
) : (DslAdapter) -> Unit {

    /**
     * Removal happens before the null checks, so a refresh whose data or list is null still leaves
     * the adapter empty.
     */
    override fun invoke(render: DslAdapter) {
        // 清理所有旧数据
        fragment.adapter.removeItemFromAll(fragment.adapter.adapterItems)
        // 添加新数据
        refresh.data?.list?.forEach { sgList ->
            when (sgList.itemType) {
                0 -> render.addLastItem(fragment.sgListItem(sgList))
                1 -> render.addLastItem(AdvertisementItem(sgList.ad_list))
            }
        }
    }
}
