/*
 * Opens the company details screen for one alliance member when its row is tapped, passing the
 * member's co_id under the extra key co_id; the view argument is ignored.
 */
package com.example.dangerouscargodriver.ui.activity.successful

import android.content.Intent
import android.view.View
import com.example.dangerouscargodriver.bean.AllianceMemberModel
import com.example.dangerouscargodriver.ui.activity.company.CompanyNewDetailsActivity

class AllianceMemberClick(private val activity: EnterSuccessfulActivity, private val member: AllianceMemberModel) : (View) -> Unit {
    override fun invoke(p1: View) {
        val intent = Intent(activity, CompanyNewDetailsActivity::class.java)
        intent.putExtra("co_id", member.co_id)
        activity.startActivity(intent)
    }


}
