/*
 * A click handler that opens CompanyInteractionActivity, passing along the co_id from the detail
 * activity's own intent.
 */
package com.example.dangerouscargodriver.ui.activity.company

import android.content.Intent
import android.view.View

/**
 * 打开企业互动页
 * 对应 [CompanyNewDetailsActivity] 的 createObserver 中的点击代码块
 */
class CompanyInteractionOpener(
    private val activity: CompanyNewDetailsActivity
) : (View) -> Unit {
    override fun invoke(it: View) {
        Intent(activity, CompanyInteractionActivity::class.java).apply {
            // If the detail intent has no co_id, 0 is forwarded.
            putExtra("co_id", activity.intent.getIntExtra("co_id", 0))
            activity.startActivity(this)
        }
    }
}
