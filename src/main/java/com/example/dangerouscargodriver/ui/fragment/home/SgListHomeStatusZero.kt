/*
 * Singleton render callback that sets the adapter status to none and leaves the adapter's items
 * unchanged.
 */
package com.example.dangerouscargodriver.ui.fragment.home

import com.angcyo.dsladapter.DslAdapter
import com.angcyo.dsladapter.DslAdapterStatusItem

object SgListHomeStatusZero : (DslAdapter) -> Unit {
    override fun invoke(render: DslAdapter){
        // Render callback.
        render.setAdapterStatus(DslAdapterStatusItem.ADAPTER_STATUS_NONE)
    }
}
