/*
 * Asks for the next page of logistics parks for the activity's adCode and location, appending
 * because isRefresh is false.
 */
package com.example.dangerouscargodriver.ui.activity.union

/**
 *1.作用：加载更多物流园
 */
internal class LoadParkPage(private val activity: UnionMembersActivity) : () -> Unit {
    override fun invoke() {
        activity.mViewModel.logisticsParkPage(
            activity.adCode,
            activity.aMapLocation?.latitude,
            activity.aMapLocation?.longitude,
            isRefresh = false
        )
    }
}
