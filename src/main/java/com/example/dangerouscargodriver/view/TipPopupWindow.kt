/*
 * Confirm popup with one line of text and labels supplied by the caller. Both buttons close it,
 * and only confirm calls the listener set through setInputListener.
 */
package com.example.dangerouscargodriver.view

import android.content.Context
import android.widget.TextView
import com.example.dangerouscargodriver.R

/**
 * 确认弹窗：一句提示，左边取消、右边确定。点确定先关弹窗再回调 onInput
 */
class TipPopupWindow(context: Context, content: String, cancelText: String, confirmText: String) :
    CenterTipPopupWindow(context, R.layout.popup_tip) {

    fun interface onInputListener {
        fun onInput()
    }

    /**
     * Stays null until setInputListener is called; while null, confirm only closes the popup.
     */
    private var inputListener: onInputListener? = null

    init {
        find<TextView>(R.id.tv_content).text = content
        find<TextView>(R.id.tv_cancel).apply {
            text = cancelText
            // Cancel only closes and has no callback.
            setOnClickListener { dismiss() }
        }
        find<TextView>(R.id.tv_confirm).apply {
            text = confirmText
            setOnClickListener {
                // Closing happens before the callback, and a listener that is null at tap time is
                // skipped.
                dismiss()
                inputListener?.onInput()
            }
        }
    }

    fun setInputListener(listener: onInputListener?) {
        inputListener = listener
    }
}
