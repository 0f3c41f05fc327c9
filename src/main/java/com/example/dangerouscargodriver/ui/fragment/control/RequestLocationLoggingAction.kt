/*
 * Same permission and location flow as RequestLocationAction, but logs a message when permission
 * is not fully granted before loading the list without an area code.
 */
package com.example.dangerouscargodriver.ui.fragment.control

import android.Manifest
import com.example.dangerouscargodriver.appViewModel
import com.example.dangerouscargodriver.ext.logd
import com.hjq.permissions.XXPermissions

internal class RequestLocationLoggingAction(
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
                    // The location is saved in appViewModel first, then its adCode is handed to
                    // getSgList.
                    fragment.mViewModel.getSgList(locationBean.adCode)
                }
            } else {
                logd("用户拒绝权限")
                // Passing null still loads the list, only without an area code.
                fragment.mViewModel.getSgList(null)
            }
        }
    }
}
