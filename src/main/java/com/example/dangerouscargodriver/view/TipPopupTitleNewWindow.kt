/*
 * Fills the layout given by layoutId, which is popup_tip_title unless a subclass passes another,
 * through CenterTipPopupWindow.find. The layout must contain tv_title, tv_content, tv_cancel and
 * tv_confirm. Content is parsed with HtmlCompat in legacy mode, so markup in it is rendered rather
 * than shown as text.
 */
package com.example.dangerouscargodriver.view

import android.content.Context
import android.widget.TextView
import androidx.core.text.HtmlCompat
import com.example.dangerouscargodriver.R

/**
 * 带标题的确认弹窗，内容可以是 HTML，两个按钮的文字由调用方给。点确定先关弹窗再回调 confirm，点取消只关弹窗
 */
open class TipPopupTitleNewWindow @JvmOverloads constructor(
    context: Context,
    title: String,
    content: String,
    confirm: () -> Unit,
    sureBtnText: String,
    cancleBtnText: String,
    layoutId: Int = R.layout.popup_tip_title
) : CenterTipPopupWindow(context, layoutId) {

    /**
     * This runs after the base init, so backdrop-tap and card handling are already in place.
     */
    init {
        find<TextView>(R.id.tv_title).text = title
        find<TextView>(R.id.tv_content).text = HtmlCompat.fromHtml(content, HtmlCompat.FROM_HTML_MODE_LEGACY)
        find<TextView>(R.id.tv_cancel).apply {
            text = cancleBtnText
            setOnClickListener { dismiss() }
        }
        find<TextView>(R.id.tv_confirm).apply {
            text = sureBtnText
            setOnClickListener {
                // The popup is closed before confirm runs, so confirm can open another popup or
                // finish the Activity.
                dismiss()
                confirm()
            }
        }
    }
}
