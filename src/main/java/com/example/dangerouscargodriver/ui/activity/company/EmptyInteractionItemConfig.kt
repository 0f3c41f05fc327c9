/*
 * Configures an adapter item only by giving it the tag "view_empty_interaction"; it sets no
 * binding, layout or click behaviour.
 */
package com.example.dangerouscargodriver.ui.activity.company

import com.angcyo.dsladapter.DslAdapterItem

internal object EmptyInteractionItemConfig : (DslAdapterItem) -> Unit {

    override fun invoke(emptyInteractionItem: DslAdapterItem) {
        emptyInteractionItem.itemTag = "view_empty_interaction"
    }
}
