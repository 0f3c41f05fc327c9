/*
 * Sets the item's click handler to a CompanyDetailsEnterClick built from the portal info and
 * activity. Only the tap behaviour changes; the binding is untouched.
 */
package com.example.dangerouscargodriver.ui.activity.company

import com.angcyo.dsladapter.DslAdapterItem
import com.example.dangerouscargodriver.bean.CompanyPortalInfo

class CompanyDetailsItemSetup(
    private val info: CompanyPortalInfo,
    private val activity: CompanyNewDetailsActivity
) : (DslAdapterItem) -> Unit {
    override fun invoke(dslItem: DslAdapterItem) {
        dslItem.itemClick = CompanyDetailsEnterClick(info, activity)
    }
}
