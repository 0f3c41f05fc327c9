/*
 * Single-button variant of the titled tip popup: it reuses the parent's layout and wiring with an
 * empty cancel text, then hides the cancel button and its divider.
 */
package com.example.dangerouscargodriver.view

import android.content.Context
import android.view.View
import com.example.dangerouscargodriver.R

/**
 * 带标题、只有一个按钮的提示弹窗：点按钮关弹窗再回调 confirm
 */
class TipPopupTitleOneWindow(
    context: Context,
    title: String,
    content: String,
    confirm: () -> Unit,
    sureBtnText: String
) : TipPopupTitleNewWindow(context, title, content, confirm, sureBtnText, "") {

    init {
        find<View>(R.id.tv_cancel).visibility = View.GONE
        find<View>(R.id.v_line).visibility = View.GONE
    }
}
