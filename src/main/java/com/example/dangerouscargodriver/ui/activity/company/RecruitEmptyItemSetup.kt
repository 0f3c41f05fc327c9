/*
 * Makes the item render as the recruitment placeholder by installing the shared RecruitEmptyBind.
 */
package com.example.dangerouscargodriver.ui.activity.company

import com.angcyo.dsladapter.DslAdapterItem

object RecruitEmptyItemSetup : (DslAdapterItem) -> Unit {
    override fun invoke(dslItem: DslAdapterItem) {
        dslItem.itemBindOverride = RecruitEmptyBind
    }
}
