/*
 * Callback that restyles a TextView in place with fixed padding and a drawable background, leaving
 * its text unchanged.
 */
package com.example.dangerouscargodriver.ui.fragment.home

import android.widget.TextView
import com.blankj.utilcode.util.SizeUtils
import com.example.dangerouscargodriver.R

internal class OnClickTextStyle : Function1<TextView, Unit> {
	override fun invoke(view: TextView) {
		view.run {
			// 12dp horizontal and 7dp vertical padding, converted to pixels for the screen
			// density.
			setPadding(
				SizeUtils.dp2px(12f),
				SizeUtils.dp2px(7f),
				SizeUtils.dp2px(12f),
				SizeUtils.dp2px(7f)
			)
			setBackgroundResource(R.drawable.bg_log_rounded_yellow_15)
		}
	}
}
