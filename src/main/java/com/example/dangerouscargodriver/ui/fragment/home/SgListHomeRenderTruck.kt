/*
 * Rebuilds the truck-source list from a refreshed page by removing all existing adapter items,
 * then turning each model into a truck-source item or an advertisement item built from its banner
 * list.
 */
package com.example.dangerouscargodriver.ui.fragment.home

import com.angcyo.dsladapter.DslAdapter
import com.example.dangerouscargodriver.bean.BaseRefreshData
import com.example.dangerouscargodriver.bean.TruckSourceModel
import com.example.dangerouscargodriver.net.BasePagination
import com.example.dangerouscargodriver.ui.activity.recommended.item.AdvertisementItem

class SgListHomeRenderTruck(
    private val fragment: SgListHomeFragment,
    private val refresh: BaseRefreshData<BasePagination<TruckSourceModel>>
) : (DslAdapter) -> Unit {

    override fun invoke(render: DslAdapter) {
        // 清理所有旧数据
        fragment.adapter.removeItemFromAll(fragment.adapter.adapterItems)
        // 添加新数据
        refresh.data?.list?.forEach { sgList ->
            // 类型不是 1 的都按广告处理
            if (sgList.type != 1) {
                render.addLastItem(AdvertisementItem(sgList.banner_list))
                // Returning to the forEach label skips only this model, so the loop goes on with
                // the next one instead of leaving invoke.
                return@forEach
            }
            render.addLastItem(fragment.getTruckSourceHallHomeItem(sgList))

        }
    }
}
