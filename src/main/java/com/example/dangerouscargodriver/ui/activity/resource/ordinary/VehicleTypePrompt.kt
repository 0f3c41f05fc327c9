package com.example.dangerouscargodriver.ui.activity.resource.ordinary

import android.widget.TextView

/**
 * Fills a TextView with a fixed prompt asking the user to pick a vehicle type.
 */
object VehicleTypePrompt : Function1<TextView , Unit> {
    override fun invoke(it: TextView) {
        it.text = "请选择车型"
    }
}
