/*
 * Click handler that opens AdvertisedJobActivity from the given company details activity, with no
 * extras attached.
 */
package com.example.dangerouscargodriver.ui.activity.company

import android.content.Intent
import android.view.View

class AdvertisedJobClick(private val activity: CompanyNewDetailsActivity) : (View) -> Unit {
    override fun invoke(view: View) {
        activity.startActivity(Intent(activity, AdvertisedJobActivity::class.java))
    }
}
