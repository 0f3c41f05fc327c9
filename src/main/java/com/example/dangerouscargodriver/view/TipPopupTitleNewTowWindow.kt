package com.example.dangerouscargodriver.view

import android.content.Context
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
) : TipPopupTitleNewWindow(context, title, content, confirm, confirmText, cancelText, R.layout.popup_tip_title_new_tow)
