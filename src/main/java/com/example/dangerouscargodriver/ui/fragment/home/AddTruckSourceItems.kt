/*
 * Fills a DslAdapter from one page of truck-source data. invoke walks the page's list in order and
 * appends one row per entry: either an advertisement row or a hall row built by the owning
 * SgListHomeFragment.
 */
package com.example.dangerouscargodriver.ui.fragment.home

import com.angcyo.dsladapter.DslAdapter
import com.example.dangerouscargodriver.bean.BaseRefreshData
import com.example.dangerouscargodriver.bean.TruckSourceModel
import com.example.dangerouscargodriver.net.BasePagination
import com.example.dangerouscargodriver.ui.activity.recommended.item.AdvertisementItem

internal class AddTruckSourceItems(
	private val refreshData: BaseRefreshData<BasePagination<TruckSourceModel>>,
	private val owner: SgListHomeFragment,
) : Function1<DslAdapter, Unit> {
	override fun invoke(render: DslAdapter) {
		// Returns without adding rows when the page or its list is null; an empty list also adds
		// nothing.
		val allData = refreshData.data ?: return
		val list = allData.list ?: return
		for (bean in list) {
			// type 为 1 时是车源，其余都按广告处理
			if (bean.type != 1) {
				render.addLastItem(AdvertisementItem(bean.banner_list))
			} else {
				render.addLastItem(owner.getTruckSourceHallHomeItem(bean))
			}
		}
	}
}
