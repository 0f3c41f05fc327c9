/*
 * Handles a tap on a work list entry by reading the current user from appViewModel: accounts of
 * type "1" go into the platform entry flow, and everyone else goes to DispatchShipmentsActivity.
 */
package com.example.dangerouscargodriver.ui.fragment.control

import android.content.Intent
import com.example.dangerouscargodriver.appViewModel
import com.example.dangerouscargodriver.ui.activity.platform.EnterPlatformActivity
import com.example.dangerouscargodriver.ui.activity.platform.EnterPlatformPersonalSuccessActivity
import com.example.dangerouscargodriver.ui.activity.resource.dispatch.DispatchShipmentsActivity

internal class EnterOrDispatchAction(
    private val fragment: WorkFragment,
    private val listItem: ItemWorkSgList
) : () -> Unit {

    override fun invoke() {
        val userInfo = appViewModel.mUserInfo.value
        // If user info is not loaded yet, this check fails and the dispatch screen opens.
        if (userInfo?.roleInfo?.accountType == "1") {
            val userInfo = appViewModel.mUserInfo.value
            // Audit status "1" or "2" opens the success screen with the "special" extra; any other
            // status opens the entry form.
            if (userInfo?.settled?.auditStatus == "1" || userInfo?.settled?.auditStatus == "2") {
                val intent = Intent(fragment.requireActivity(), EnterPlatformPersonalSuccessActivity::class.java)
                intent.putExtra("special", "special")
                fragment.startActivity(intent)
            } else {
                fragment.startActivity(Intent(listItem.context, EnterPlatformActivity::class.java))
            }
        } else {
            fragment.startActivity(Intent(listItem.context, DispatchShipmentsActivity::class.java))
        }
    }
}
