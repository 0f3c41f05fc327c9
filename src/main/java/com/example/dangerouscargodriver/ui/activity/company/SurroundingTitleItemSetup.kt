/*
 * Installs SurroundingTitleBind on the item, passing the item itself so the bind can set its
 * insets.
 */
package com.example.dangerouscargodriver.ui.activity.company

import com.angcyo.dsladapter.DslAdapterItem

object SurroundingTitleItemSetup : (DslAdapterItem) -> Unit {
    override fun invoke(dslItem: DslAdapterItem) {
        dslItem.itemBindOverride = SurroundingTitleBind(dslItem)
    }
}
