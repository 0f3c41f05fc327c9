/*
 * Base class for centered popups. It inflates the given layout into a focusable PopupWindow the
 * size of the screen, closes on taps on the fl_root backdrop, and makes ll_card clickable so taps
 * on the card stop there. Subclasses fill their views through find in their own init blocks, which
 * run after this one. Callers show the popup with showPopupWindow, which finds the hosting
 * Activity from the context.
 */
package com.example.dangerouscargodriver.view

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes

/**
 * 居中提示弹窗的公共部分：铺满屏幕的半透明底（id: fl_root），中间一张卡片（id: ll_card）。
 * 点卡片外面或按返回键关闭
 */
abstract class CenterTipPopupWindow(protected val context: Context, @LayoutRes layoutId: Int) :
    PopupWindow(
        LayoutInflater.from(context).inflate(layoutId, null),
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT,
        true
    ) {

    init {
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        isOutsideTouchable = true
        // The safe call lets layouts without fl_root work; they just get no backdrop-tap close.
        contentView.findViewById<View>(com.example.dangerouscargodriver.R.id.fl_root)?.setOnClickListener { dismiss() }
        // 卡片自己吃掉点击，不关弹窗
        contentView.findViewById<View>(com.example.dangerouscargodriver.R.id.ll_card)?.isClickable = true
    }

    /**
     * The id must exist in the inflated layout; the returned type is whatever the caller asks for.
     */
    protected fun <T : View> find(@IdRes id: Int): T = contentView.findViewById(id)

    /**
     * 在当前 Activity 正中弹出
     */
    fun showPopupWindow() {
        // A context that does not lead to an Activity, such as the application, makes this a
        // silent no-op.
        val activity = context.findActivity() ?: return
        // No window is added to a finishing Activity, and a second call while showing is ignored.
        if (activity.isFinishing || isShowing) return
        showAtLocation(activity.window.decorView, Gravity.CENTER, 0, 0)
    }
}

/**
 * 从（可能被包了几层的）Context 里找到 Activity
 */
internal fun Context.findActivity(): Activity? {
    var ctx: Context? = this
    // Example: a ContextThemeWrapper around an Activity is unwrapped once and the Activity is
    // returned. For the Application, the base context is not a ContextWrapper, so the loop ends
    // and null is returned.
    while (ctx is ContextWrapper) {
        if (ctx is Activity) return ctx
        ctx = ctx.baseContext
    }
    return null
}
