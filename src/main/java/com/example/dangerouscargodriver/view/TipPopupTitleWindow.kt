/*
 * Titled confirm popup whose body is parsed as HTML. The cancel button and its divider are shown
 * or hidden together, based on the two flags. The popup stays open across confirm taps until
 * popDismiss is called.
 */
package com.example.dangerouscargodriver.view

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.core.text.HtmlCompat
import com.example.dangerouscargodriver.R

/**
 * 带标题的确认弹窗，内容可以是 HTML。点确定只回调 confirm、弹窗不关，
 * 由调用方在操作成功后 popDismiss()；点取消关弹窗并回调 cancel。
 * showSingle 或 isHideCancel 为 true 时只留确定一个按钮
 */
class TipPopupTitleWindow @JvmOverloads constructor(
    context: Context,
    title: String,
    content: String,
    confirm: () -> Unit,
    cancel: (() -> Unit)? = null,
    showSingle: Boolean = false,
    isHideCancel: Boolean = false
) : CenterTipPopupWindow(context, R.layout.popup_tip_title) {

    init {
        find<TextView>(R.id.tv_title).text = title
        // Legacy mode parses the content as HTML, and text without markup shows unchanged.
        find<TextView>(R.id.tv_content).text = HtmlCompat.fromHtml(content, HtmlCompat.FROM_HTML_MODE_LEGACY)
        find<TextView>(R.id.tv_cancel).apply {
            // Both flags have the same effect here, so either one alone is enough to leave a
            // single button.
            visibility = if (showSingle || isHideCancel) View.GONE else View.VISIBLE
            // Dismisses before calling cancel, so the callback runs while the popup is already
            // closing; a null cancel only closes it.
            setOnClickListener {
                dismiss()
                cancel?.invoke()
            }
        }
        // Uses the same condition as the cancel button, so the divider never shows beside a hidden
        // button.
        find<View>(R.id.v_line).visibility = if (showSingle || isHideCancel) View.GONE else View.VISIBLE
        find<TextView>(R.id.tv_confirm).setOnClickListener { confirm() }
    }

    /**
     * 关闭弹窗
     */
    fun popDismiss() {
        dismiss()
    }
}
