/*
 * Render callback that puts the given DslAdapter into ADAPTER_STATUS_EMPTY; it only changes the
 * adapter's status and adds or removes no items.
 */
package com.example.dangerouscargodriver.ui.fragment.home

import com.angcyo.dsladapter.DslAdapter
import com.angcyo.dsladapter.DslAdapterStatusItem

/**
 * Passed where a DslAdapter lambda is expected.
 */
internal class SetAdapterStatusOne : Function1<DslAdapter, Unit> {
	override fun invoke(render: DslAdapter) {
		render.setAdapterStatus(DslAdapterStatusItem.ADAPTER_STATUS_EMPTY)
	}
}
