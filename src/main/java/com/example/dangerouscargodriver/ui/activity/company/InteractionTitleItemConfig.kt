/*
 * Configures the company-moments title row of the company details list. Its bind callback sets the
 * heading text and wires a "see all" link that opens CompanyInteractionActivity with the portal's
 * company id. It also wires an edit button that opens an input dialog for posting a new
 * interaction when the user is logged in, and otherwise opens the login screen. The insets are
 * assigned inside the bind callback, so they are set on each bind rather than once at
 * configuration.
 */
package com.example.dangerouscargodriver.ui.activity.company

import android.content.Intent
import com.angcyo.dsladapter.DslAdapterItem
import com.blankj.utilcode.util.SizeUtils
import com.example.dangerouscargodriver.bean.CompanyPortalInfo
import com.example.dangerouscargodriver.entry.controller.AuthController
import com.example.dangerouscargodriver.ui.activity.log_in.LogInActivity
import com.example.dangerouscargodriver.ui.dialog.InputBottomDialog

internal class InteractionTitleItemConfig(private val companyActivity: CompanyNewDetailsActivity, private val portalInfo: CompanyPortalInfo) : (DslAdapterItem) -> Unit {

    override fun invoke(interactionTitleItem: DslAdapterItem) {
        interactionTitleItem.itemTag = "item_title_interaction_all"
        interactionTitleItem.itemBindOverride = { itemHolder, _, _, _ ->
            itemHolder.tv(com.example.dangerouscargodriver.R.id.tv_title)?.text = "企业动态"
            itemHolder.tv(com.example.dangerouscargodriver.R.id.tv_all)?.setOnClickListener {
                companyActivity.startActivity(
                    Intent(
                        companyActivity,
                        CompanyInteractionActivity::class.java
                    ).putExtra("co_id", portalInfo.company_info?.co_id)
                )
            }

            // Posting a new interaction requires a logged-in user
            itemHolder.tv(com.example.dangerouscargodriver.R.id.tv_edit)?.setOnClickListener {
                if (AuthController.Instance().checkLogin()) {
                    // The dialog's callback receives the entered text and passes it to the view
                    // model. The company id here comes from the activity's own launching intent
                    // and falls back to 0 when that extra is absent. The "see all" link instead
                    // reads it from portalInfo.
                    InputBottomDialog {
                        companyActivity.mViewModel.portalInteractionAdd(
                            companyActivity.intent.getIntExtra(
                                "co_id",
                                0
                            ), it
                        )
                    }.show(companyActivity.supportFragmentManager, "")
                } else {
                    companyActivity.startActivity(Intent(companyActivity, LogInActivity::class.java))
                }
            }

            interactionTitleItem.itemTopInsert = SizeUtils.dp2px(15f)
            interactionTitleItem.itemLeftInsert = SizeUtils.dp2px(15f)
            interactionTitleItem.itemBottomInsert = SizeUtils.dp2px(15f)
        }
    }
}
