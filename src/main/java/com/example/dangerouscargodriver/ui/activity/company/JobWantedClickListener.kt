/*
 * Click handler that opens JobWantedActivity for one recruitment entry. It passes the entry's
 * recruit_id under "id" and the fixed string "公司时刻" under "company".
 */
package com.example.dangerouscargodriver.ui.activity.company

import android.content.Intent
import android.view.View
import com.example.dangerouscargodriver.bean.RecruitModel
import com.example.dangerouscargodriver.ui.activity.recruitment.JobWantedActivity

internal class JobWantedClickListener(private val companyActivity: CompanyNewDetailsActivity, private val recruit: RecruitModel) : (View) -> Unit {

    override fun invoke(it: View) {
        val intent = Intent(companyActivity, JobWantedActivity::class.java)
        intent.putExtra("id", recruit.recruit_id)
        intent.putExtra("company", "公司时刻")
        companyActivity.startActivity(intent)
    }
}
