/*
 * A String callback whose invoke ignores its argument and does nothing.
 */
package com.example.dangerouscargodriver.ui.fragment.home

internal class OnClickIgnoreString1 : Function1<String, Unit> {
	override fun invoke(p1: String) {

	}
}
