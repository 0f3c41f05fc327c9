/*
 * Puts the content text into popup_tip_hit inside a focusable PopupWindow sized to its content,
 * which closes on any tap on it or outside it. showPopupWindow drops it below the anchor,
 * start-aligned, when the anchor is attached to a window. Otherwise it centers the popup over the
 * Activity found from the context, and shows nothing if there is none.
 */
package com.example.dangerouscargodriver.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import com.example.dangerouscargodriver.R

/**
 * 说明气泡：点标题旁的问号时在它下面弹出一段说明，点别处关闭。没有 anchor 时在屏幕中间弹出
 */
class TipPopupHitWindow(private val context: Context, content: String, private val anchor: View?) :
    PopupWindow(
        LayoutInflater.from(context).inflate(R.layout.popup_tip_hit, null),
        ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT,
        true
    ) {

    init {
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        isOutsideTouchable = true
        contentView.findViewById<TextView>(R.id.tv_content).text = content
        contentView.setOnClickListener { dismiss() }
    }

    fun showPopupWindow() {
        // Calls made while the popup is showing are ignored.
        if (isShowing) return
        // A detached anchor has no window token to attach the popup to, so it falls back to
        // centering.
        if (anchor != null && anchor.windowToken != null) {
            showAsDropDown(anchor, 0, 0, Gravity.START)
        } else {
            val activity = context.findActivity() ?: return
            showAtLocation(activity.window.decorView, Gravity.CENTER, 0, 0)
        }
    }
}
