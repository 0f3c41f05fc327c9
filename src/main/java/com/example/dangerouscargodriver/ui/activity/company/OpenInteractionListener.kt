/*
 * Click handler that opens CompanyInteractionActivity with the portal's company id under "co_id",
 * the same screen and extra that the "see all" link in InteractionTitleItemConfig uses.
 */
package com.example.dangerouscargodriver.ui.activity.company

import android.content.Intent
import android.view.View
import com.example.dangerouscargodriver.bean.CompanyPortalInfo

internal class OpenInteractionListener(private val companyActivity: CompanyNewDetailsActivity, private val portalInfo: CompanyPortalInfo) : (View) -> Unit {

    override fun invoke(it: View) {
        companyActivity.startActivity(
            Intent(
                companyActivity,
                CompanyInteractionActivity::class.java
            ).putExtra("co_id", portalInfo.company_info?.co_id)
        )
    }
}
