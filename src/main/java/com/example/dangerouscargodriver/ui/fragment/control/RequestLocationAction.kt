/*
 * Asks for fine and coarse location permission and then loads the list through
 * mViewModel.getSgList, passing the area code of the fetched location or null.
 */
package com.example.dangerouscargodriver.ui.fragment.control

import android.Manifest
import com.example.dangerouscargodriver.appViewModel
import com.hjq.permissions.XXPermissions

internal class RequestLocationAction(
    private val fragment: WorkFragment
) : () -> Unit {

    override fun invoke() {
        requestLocation()
    }

    private fun requestLocation() {
        val permissions = XXPermissions.with(fragment.requireContext())
            .permission(Manifest.permission.ACCESS_FINE_LOCATION)
            .permission(Manifest.permission.ACCESS_COARSE_LOCATION)
        permissions.request { _, all ->
            if (all) {
                //此次申请权限是否授予
                fragment.getGaoDeLets { locationBean ->
                    appViewModel.setLogAndLat(locationBean)
                    // The location is saved in appViewModel before its adCode is passed on.
                    fragment.mViewModel.getSgList(locationBean.adCode)
                }
            } else {
                // Without full permission the list still loads, just with no area code.
                fragment.mViewModel.getSgList(null)
            }
        }
    }
}
