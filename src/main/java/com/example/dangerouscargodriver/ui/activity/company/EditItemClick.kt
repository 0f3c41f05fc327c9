/*
 * An item setup that sets AdvertisedJobClick, built with the activity, as the click handler of the
 * edit entry under the recruitment list.
 */
package com.example.dangerouscargodriver.ui.activity.company

import com.angcyo.dsladapter.DslAdapterItem

/**
 * 招聘列表下方的编辑入口, 绑定点击事件
 */
class EditItemClick(
    private val activity: CompanyNewDetailsActivity
) : (DslAdapterItem) -> Unit {

    override fun invoke(item: DslAdapterItem) {
        item.itemClick = AdvertisedJobClick(activity)
    }
}
