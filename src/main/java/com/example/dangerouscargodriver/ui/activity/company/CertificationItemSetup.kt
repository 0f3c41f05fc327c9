/*
 * Configures the certification item: CertificationBind renders it from the portal info, and
 * CertificationClick is set as its click handler, which does nothing when tapped.
 */
package com.example.dangerouscargodriver.ui.activity.company

import com.angcyo.dsladapter.DslAdapterItem
import com.example.dangerouscargodriver.bean.CompanyPortalInfo

class CertificationItemSetup(private val info: CompanyPortalInfo) : (DslAdapterItem) -> Unit {
    override fun invoke(dslItem: DslAdapterItem) {
        dslItem.itemBindOverride = CertificationBind(info)
        dslItem.itemClick = CertificationClick
    }
}
