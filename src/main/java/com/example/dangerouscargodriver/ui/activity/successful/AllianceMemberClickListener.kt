/*
 * Opens CompanyNewDetailsActivity for the member fixed at construction and passes its co_id under
 * the "co_id" extra. The clicked view is ignored, and the activity both builds and starts the
 * intent.
 */
package com.example.dangerouscargodriver.ui.activity.successful

import android.content.Intent
import android.view.View
import com.example.dangerouscargodriver.bean.AllianceMemberModel
import com.example.dangerouscargodriver.ui.activity.company.CompanyNewDetailsActivity

class AllianceMemberClickListener(private val activity: ReleaseSuccessActivity, private val model: AllianceMemberModel) : Function1<View, Unit> {

    override fun invoke(it: View) {
        val intent = Intent(activity, CompanyNewDetailsActivity::class.java)
        intent.putExtra("co_id", model.co_id)
        activity.startActivity(intent)
    }
}
