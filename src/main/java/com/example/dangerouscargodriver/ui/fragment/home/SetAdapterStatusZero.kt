package com.example.dangerouscargodriver.ui.fragment.home

import com.angcyo.dsladapter.DslAdapter

/**
 * Puts the adapter into status 0; passed where a DslAdapter lambda is expected.
 */
internal class SetAdapterStatusZero : Function1<DslAdapter, Unit> {
	override fun invoke(render: DslAdapter) {
		render.setAdapterStatus(0)
	}
}
