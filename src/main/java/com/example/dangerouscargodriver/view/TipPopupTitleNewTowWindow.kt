package com.example.dangerouscargodriver.view

import android.content.Context
import android.widget.TextView
import androidx.core.text.HtmlCompat
import com.example.dangerouscargodriver.R

/**
 * 同 [TipPopupTitleNewWindow]，按钮换成两个并排的圆角按钮（确定实心在左，取消描边在右），用于解散这类不可恢复的操作
 */
class TipPopupTitleNewTowWindow(
    context: Context,
    title: String,
    content: String,
    confirm: () -> Unit,
    confirmText: String,
    cancelText: String
) : CenterTipPopupWindow(context, R.layout.popup_tip_title_new_tow) {

    init {
        find<TextView>(R.id.tv_title).text = title
        find<TextView>(R.id.tv_content).text = HtmlCompat.fromHtml(content, HtmlCompat.FROM_HTML_MODE_LEGACY)
        find<TextView>(R.id.tv_cancel).apply {
            text = cancelText
            setOnClickListener { dismiss() }
        }
        find<TextView>(R.id.tv_confirm).apply {
            text = confirmText
            setOnClickListener {
                dismiss()
                confirm()
            }
        }
    }
}
