package com.example.dangerouscargodriver.ui.activity.company

import android.view.View

object CertificationClick : (View) -> Unit {
    /**
     * A no-op handler, so taps on the item have no effect.
     */
    override fun invoke(view: View) {
        // clicking the certification item does nothing
    }
}
