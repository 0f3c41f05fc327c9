/*
 * This is a bottom single-choice sort popup built from the caller's list. Each showPopupWindow
 * call inflates a fresh popup with one 48dp row per item, highlighting the item whose selected is
 * "1". Tapping a row rewrites selected across the whole shared list, closes the popup, and passes
 * the chosen item to the listener. Cancel only closes it.
 */
package com.example.dangerouscargodriver.ui.activity.resource.dispatch.order.view

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.databinding.PopupReleaseTimeBinding
import com.example.dangerouscargodriver.view.addressselector.dp2px
import com.talmedex.style.multipicker.widget.bean.MultiItemBean

/**
 * 排序方式（发布时间）单选弹窗：点一项即选中它（selected 为 "1"），把选中的项交给 inputListener 后关闭
 */
class ReleaseTimePopupWindow(private val activity: Activity?, private val list: ArrayList<MultiItemBean>) {

    /**
     * The listener is called once per row tap with a new list holding the items marked "1". After
     * a tap, that is exactly the tapped item.
     */
    private var inputListener: ((ArrayList<MultiItemBean>?) -> Unit)? = null
    private var popupWindow: PopupWindow? = null

    fun setInputListener(listener: (ArrayList<MultiItemBean>?) -> Unit) {
        inputListener = listener
    }

    /**
     * The popup is rebuilt on every call, so option rows always reflect the current selected
     * values in list.
     */
    fun showPopupWindow() {
        // The popup is not shown when there is no activity or the activity is finishing, because
        // there is no window to attach to.
        val activity = activity ?: return
        if (activity.isFinishing) return
        val binding = PopupReleaseTimeBinding.inflate(LayoutInflater.from(activity))
        list.forEach { bean ->
            val option = TextView(activity).apply {
                text = bean.name
                textSize = 15f
                gravity = Gravity.CENTER
                setTextColor(
                    ContextCompat.getColor(
                        activity,
                        if (bean.selected == "1") R.color.dlg_color_5576FA else R.color.dlg_color_333333
                    )
                )
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp2px(activity, 48f))
                setOnClickListener {
                    // This mutates the caller's beans, so the selection survives into the next
                    // showPopupWindow call. The tapped bean becomes "1" and all others become "0".
                    list.forEach { it.selected = if (it === bean) "1" else "0" }
                    popupWindow?.dismiss()
                    // The callback gets a copy, so changes the caller makes to it do not affect
                    // list.
                    inputListener?.invoke(ArrayList(list.filter { it.selected == "1" }))
                }
            }
            binding.llOptions.addView(option)
        }
        // Cancel leaves all selected values unchanged and does not call the listener.
        binding.tvCancel.setOnClickListener { popupWindow?.dismiss() }
        // The window is focusable, and a transparent background with outside touch enabled lets a
        // tap outside the popup dismiss it.
        popupWindow = PopupWindow(binding.root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true).apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            isOutsideTouchable = true
            showAtLocation(activity.window.decorView, Gravity.BOTTOM, 0, 0)
        }
    }
}
