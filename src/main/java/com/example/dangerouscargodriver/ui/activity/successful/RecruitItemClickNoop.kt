/*
 * A click handler for recruitment rows that does nothing, so taps on them have no effect.
 */
package com.example.dangerouscargodriver.ui.activity.successful

import android.view.View

object RecruitItemClickNoop : Function1<View, Unit> {

    override fun invoke(it: View) {
    }
}
