/*
 * Routes a tap on the company details entry to an onboarding screen chosen by the company's class
 * type, passing the company id as the "co_id" extra. Chemical engineering and hazardous waste
 * companies go to ChemicalOneActivity. Storage-and-transport and dangerous-goods-transport
 * companies go to EnterPlatformCompanyStepOneActivity.
 */
package com.example.dangerouscargodriver.ui.activity.company

import android.content.Intent
import android.view.View
import com.example.dangerouscargodriver.bean.CompanyClassName
import com.example.dangerouscargodriver.bean.CompanyPortalInfo
import com.example.dangerouscargodriver.ui.activity.platform.chemical.ChemicalOneActivity
import com.example.dangerouscargodriver.ui.activity.platform.company.EnterPlatformCompanyStepOneActivity

class CompanyDetailsEnterClick(
    private val info: CompanyPortalInfo,
    private val activity: CompanyNewDetailsActivity
) : (View) -> Unit {
    override fun invoke(view: View) {
        // A null company_info makes the subject null. Like any unlisted class type, it falls to
        // the empty else branch, so the tap does nothing.
        when (info.company_info?.coClassType()) {
            CompanyClassName.CHEMICALENGINEERING,
            CompanyClassName.HAZARDOUSWASTE -> {
                // The extra is added inside apply before startActivity, so the started screen
                // receives co_id.
                Intent(activity, ChemicalOneActivity::class.java).apply {
                    putExtra("co_id", info.company_info?.co_id)
                    activity.startActivity(this)
                }
            }
            CompanyClassName.STORAGEANDTRANSPORTATION,
            CompanyClassName.TRANSPORTOFDANGEROUSGOODS -> {
                Intent(activity, EnterPlatformCompanyStepOneActivity::class.java).apply {
                    putExtra("co_id", info.company_info?.co_id)
                    activity.startActivity(this)
                }
            }
            else -> {}
        }
    }
}
