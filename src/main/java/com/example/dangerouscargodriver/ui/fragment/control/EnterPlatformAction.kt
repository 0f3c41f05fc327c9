/*
 * Click handler for the entry row that picks the entry success screen or the entry form from the
 * audit status in appViewModel's user info.
 */
package com.example.dangerouscargodriver.ui.fragment.control

import android.content.Intent
import android.view.View
import com.example.dangerouscargodriver.appViewModel
import com.example.dangerouscargodriver.ui.activity.platform.EnterPlatformActivity
import com.example.dangerouscargodriver.ui.activity.platform.EnterPlatformPersonalSuccessActivity

internal class EnterPlatformAction(
    private val fragment: WorkFragment
) : (View) -> Unit {

    override fun invoke(it: View) {
        val userInfo = appViewModel.mUserInfo.value
        // The clicked view is ignored, and a null user or settled record falls through to
        // EnterPlatformActivity.
        if (userInfo?.settled?.auditStatus == "1" || userInfo?.settled?.auditStatus == "2") {
            val intent = Intent(fragment.requireActivity(), EnterPlatformPersonalSuccessActivity::class.java)
            intent.putExtra("special", "special")
            fragment.startActivity(intent)
        } else {
            fragment.startActivity(Intent(fragment.context, EnterPlatformActivity::class.java))
        }
    }
}
