/*
 * Visibility helpers for Views, offered both as extensions and as null-tolerant functions, plus
 * text truncation that delegates to DlcTextUtils.formSubstring.
 */
package com.example.dangerouscargodriver.ext

import android.view.View

/**
 * 显示 View
 */
fun View.visible() {
    visibility = View.VISIBLE
}

/**
 * 隐藏 View（不占位）
 */
fun View.gone() {
    visibility = View.GONE
}

/**
 * 隐藏 View（占位）
 */
fun View.invisible() {
    visibility = View.INVISIBLE
}

/**
 * 条件成立时显示，否则隐藏
 */
fun View.visibleOrGone(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}

/**
 * 函数写法：visible(view) / gone(view)；view 为空时不做事
 */
@JvmName("visibleView")
fun visible(view: View?) {
    view?.visible()
}

/**
 * JvmName keeps these functions from clashing with the extensions of the same name, which compile
 * to the same Java signature.
 */
@JvmName("goneView")
fun gone(view: View?) {
    view?.gone()
}

@JvmName("visibleOrGoneView")
fun visibleOrGone(view: View?, visible: Boolean) {
    view?.visibleOrGone(visible)
}

/**
 * 超过 length 个字时截断并加 "..."（同 DlcTextUtils.formSubstring）
 */
fun String.maximumLengthEllipsizeEnd(length: Int): String =
    com.example.dangerouscargodriver.utils.DlcTextUtils().formSubstring(this, length)
