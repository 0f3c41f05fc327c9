/*
 * Serves as the click handler that JobWantedItemConfig attaches to job-wanted rows.
 */
package com.example.dangerouscargodriver.ui.activity.successful

import android.view.View

object JobWantedItemClick : (View) -> Unit {
    override fun invoke(view: View) {

    }
}
