/*
 * Appends one page of list results to the adapter without clearing existing items, turning each
 * bean into a regular list item or an advertisement item according to its itemType.
 */
package com.example.dangerouscargodriver.ui.fragment.home

import com.angcyo.dsladapter.DslAdapter
import com.example.dangerouscargodriver.bean.BaseRefreshData
import com.example.dangerouscargodriver.bean.SgListBean
import com.example.dangerouscargodriver.net.BasePagination
import com.example.dangerouscargodriver.ui.activity.recommended.item.AdvertisementItem

class SgListHomeRenderItems(
    private val refresh: BaseRefreshData<BasePagination<SgListBean>>,
    private val fragment: SgListHomeFragment
) : (DslAdapter) -> Unit {

    override fun invoke(render: DslAdapter) {
        // 添加新数据
        refresh.data?.list?.forEach { sgList ->
            when (sgList.itemType) {
                // Beans whose itemType is neither 0 nor 1 are skipped, and a null data or list
                // adds nothing.
                0 -> render.addLastItem(fragment.sgListItem(sgList))
                1 -> render.addLastItem(AdvertisementItem(sgList.ad_list))
            }
        }
    }
}
