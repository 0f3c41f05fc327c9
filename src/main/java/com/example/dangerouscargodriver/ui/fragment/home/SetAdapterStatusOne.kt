package com.example.dangerouscargodriver.ui.fragment.home

import com.angcyo.dsladapter.DslAdapter

/**
 * Puts the adapter into status 1; passed where a DslAdapter lambda is expected.
 */
internal class SetAdapterStatusOne : Function1<DslAdapter, Unit> {
	override fun invoke(render: DslAdapter) {
		render.setAdapterStatus(1)
	}
}
