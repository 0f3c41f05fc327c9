/*
 * A dropdown built in code. A vertical LinearLayout holds one TextView per AttrListBean, each at
 * least itemHeight tall and as wide as the popup width the caller passes. Tapping a row dismisses
 * the popup, then passes class_name and class_id to the listener, sending null fields as empty
 * strings. Where to show it is left to the caller, through PopupWindow's own show methods.
 */
package com.example.dangerouscargodriver.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.example.dangerouscargodriver.bean.AttrListBean

/**
 * 下拉选择（收款方式等）：一列选项，与点开它的那一行同宽、每项同高；点一项回调（名称，id）并关闭
 */
class SettlementMethodPopupWindow(
    context: Context,
    list: ArrayList<AttrListBean>,
    width: Int,
    itemHeight: Int
) : PopupWindow(LinearLayout(context), width, ViewGroup.LayoutParams.WRAP_CONTENT, true) {

    private var listener: ((String, String) -> Unit)? = null

    init {
        // The white background fills behind the rows; together with isOutsideTouchable it lets
        // outside taps close the popup.
        setBackgroundDrawable(ColorDrawable(Color.WHITE))
        isOutsideTouchable = true
        val content = contentView as LinearLayout
        content.orientation = LinearLayout.VERTICAL
        list.forEach { bean ->
            content.addView(TextView(context).apply {
                text = bean.class_name
                textSize = 15f
                setTextColor(0xFF333333.toInt())
                // Horizontal padding is raw pixels; there is no vertical padding, so the row
                // height comes from minHeight.
                setPadding(30, 0, 30, 0)
                gravity = android.view.Gravity.CENTER_VERTICAL
                minHeight = itemHeight
                setOnClickListener {
                    // The popup is closed before the callback runs, so the listener may open other
                    // UI.
                    dismiss()
                    // Without a listener, a tap only closes the popup.
                    listener?.invoke(bean.class_name ?: "", bean.class_id ?: "")
                }
            }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }
    }

    fun setOnItemClickListener(listener: (String, String) -> Unit) {
        this.listener = listener
    }
}
