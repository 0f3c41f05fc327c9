/*
 * Reloads the logistics park list with isRefresh true for the activity's adCode and location,
 * passing null coordinates without a location.
 */
package com.example.dangerouscargodriver.ui.activity.union

/**
 *1.作用：回调加载物流园
 */
internal class ReloadParkPage(private val activity: UnionMembersActivity) : () -> Unit {
    override fun invoke() {
        activity.mViewModel.logisticsParkPage(
            activity.adCode,
            activity.aMapLocation?.latitude,
            activity.aMapLocation?.longitude,
            isRefresh = true
        )
    }
}
