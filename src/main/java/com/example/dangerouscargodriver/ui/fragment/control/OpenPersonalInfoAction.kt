/*
 * Opens AddPersonalInformationActivity, passing the given ToSubmitInfo under the "type" extra.
 */
package com.example.dangerouscargodriver.ui.fragment.control

import android.content.Intent
import com.example.dangerouscargodriver.bean.ToSubmitInfo
import com.example.dangerouscargodriver.ui.activity.personal.AddPersonalInformationActivity

internal class OpenPersonalInfoAction(
    private val fragment: WorkFragment,
    private val info: ToSubmitInfo
) : () -> Unit {

    override fun invoke() {
        // requireActivity throws if the fragment is detached, so invoke this only while it is
        // attached.
        val intent = Intent(fragment.requireActivity(), AddPersonalInformationActivity::class.java)
        intent.putExtra("type", info)
        fragment.startActivity(intent)
    }
}
