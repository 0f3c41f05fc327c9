/*
 * Callback that resets a TextView's text to the vehicle-type selection prompt.
 */
package com.example.dangerouscargodriver.ui.fragment.home

import android.widget.TextView

internal class OnClickSelectTypeHint : Function1<TextView, Unit> {
	override fun invoke(view: TextView) {
		view.text = "请选择车辆类型"
	}
}
