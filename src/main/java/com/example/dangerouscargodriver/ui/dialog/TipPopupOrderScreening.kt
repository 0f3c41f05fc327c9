/*
 * Builds a dropdown filter panel once, in the constructor, and keeps the same PopupWindow and
 * bound views for its whole life; that is why entered values are still there on reopening. showPop
 * anchors the panel under the given view. The reset and confirm buttons are the only paths that
 * hand results back, through onReset and onConfirm.
 */
package com.example.dangerouscargodriver.ui.dialog

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import com.example.dangerouscargodriver.databinding.PopupOrderScreeningBinding
import com.example.dangerouscargodriver.ext.toast

/**
 * 订单筛选：下单日期起止（yyyy-MM-dd）、装货地、卸货地，在搜索栏下方弹出。
 * 确定时把四项（空为不限）交给 onConfirm；重置清空四项并回调 onReset。填过的值留在弹窗里，再打开还在
 */
class TipPopupOrderScreening(
    private val activity: Activity,
    private val anchor: View,
    private val onConfirm: (String?, String?, String?, String?) -> Unit,
    private val onReset: () -> Unit
) {
    private val vb = PopupOrderScreeningBinding.inflate(LayoutInflater.from(activity))
    /**
     * The last argument makes the popup focusable so its text fields accept keyboard input; width
     * matches the parent and height wraps the content.
     */
    private val popup = PopupWindow(vb.root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)

    init {
        popup.setBackgroundDrawable(ColorDrawable(Color.WHITE))
        // With a background set, a tap outside dismisses the popup without calling either
        // callback.
        popup.isOutsideTouchable = true
        vb.tvReset.setOnClickListener {
            listOf(vb.etOrderStart, vb.etOrderEnd, vb.etAddressStart, vb.etAddressEnd).forEach { it.setText("") }
            popup.dismiss()
            onReset()
        }
        vb.tvConfirm.setOnClickListener {
            val start = vb.etOrderStart.text.toString().trim()
            val end = vb.etOrderEnd.text.toString().trim()
            // Checks the four-two-two digit shape only; an empty field skips the check and means
            // no limit.
            val date = Regex("\\d{4}-\\d{2}-\\d{2}")
            if ((start.isNotEmpty() && !date.matches(start)) || (end.isNotEmpty() && !date.matches(end))) {
                toast("日期格式为 2024-01-31")
                return@setOnClickListener
            }
            // Plain string comparison orders zero-padded dates: "2024-02-01" > "2024-01-31",
            // because the first differing character, '2' against '1' in the month, decides.
            if (start.isNotEmpty() && end.isNotEmpty() && start > end) {
                toast("开始日期不能晚于结束日期")
                return@setOnClickListener
            }
            popup.dismiss()
            // Blank fields become null, so entering only a start date gives onConfirm(start, null,
            // null, null).
            onConfirm(
                start.ifEmpty { null }, end.ifEmpty { null },
                vb.etAddressStart.text.toString().trim().ifEmpty { null },
                vb.etAddressEnd.text.toString().trim().ifEmpty { null }
            )
        }
    }

    fun showPop() {
        // Does not show while the activity is finishing or while the popup is already up, so
        // repeated taps do not stack it.
        if (!activity.isFinishing && !popup.isShowing) popup.showAsDropDown(anchor)
    }
}
