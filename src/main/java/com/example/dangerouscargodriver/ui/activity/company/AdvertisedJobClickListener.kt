/*
 * Click handler that, on any view click, starts AdvertisedJobActivity from the company details
 * activity with a bare intent carrying no extras.
 */
package com.example.dangerouscargodriver.ui.activity.company

import android.content.Intent
import android.view.View

internal class AdvertisedJobClickListener(private val companyActivity: CompanyNewDetailsActivity) : (View) -> Unit {

    override fun invoke(it: View) {
        companyActivity.startActivity(Intent(companyActivity, AdvertisedJobActivity::class.java))
    }
}
