/*
 * Installs AddressTitleBind as the item's bind override, passing it this same item so the bind can
 * set the item's insets.
 */
package com.example.dangerouscargodriver.ui.activity.company

import com.angcyo.dsladapter.DslAdapterItem

object AddressTitleItemSetup : (DslAdapterItem) -> Unit {
    override fun invoke(dslItem: DslAdapterItem) {
        dslItem.itemBindOverride = AddressTitleBind(dslItem)
    }
}
