/*
 * Puts a DslAdapter into its empty status whenever it is called as a (DslAdapter) -> Unit
 * callback.
 */
package com.example.dangerouscargodriver.ui.activity.union

import com.angcyo.dsladapter.DslAdapter
import com.angcyo.dsladapter.DslAdapterStatusItem

/**
 *1.作用：设置适配器状态
 */
internal object AdapterStatusIdle : (DslAdapter) -> Unit {
    override fun invoke(adapter: DslAdapter) {
        adapter.setAdapterStatus(DslAdapterStatusItem.ADAPTER_STATUS_EMPTY)
    }
}
