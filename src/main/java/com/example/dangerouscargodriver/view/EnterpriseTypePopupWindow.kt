/*
 * Fills the centered popup with one TextView per MultiItemBean in data and highlights those whose
 * selected is "1". Tapping an entry marks that bean "1" and all others "0" in the shared list,
 * dismisses the popup, then passes a one-element list to the listener set with setInputListener.
 */
package com.example.dangerouscargodriver.view

import android.content.Context
import android.widget.LinearLayout
import android.widget.TextView
import com.example.dangerouscargodriver.R
import com.talmedex.style.multipicker.widget.bean.MultiItemBean

/**
 * 企业类型选择弹窗：标题与一列选项，点一项即选中它（单选，回调只含这一项）并关闭弹窗。
 * selected 为 "1" 的选项标为选中；maxSelect 留作多选的上限，0 为单选
 */
class EnterpriseTypePopupWindow(
    context: Context,
    private val data: ArrayList<MultiItemBean>,
    title: String,
    @Suppress("unused") private val maxSelect: Int
) : CenterTipPopupWindow(context, R.layout.popup_enterprise_type) {

    private var listener: ((List<MultiItemBean>) -> Unit)? = null

    init {
        find<TextView>(R.id.tv_title).text = title
        val list = find<LinearLayout>(R.id.ll_list)
        data.forEach { bean ->
            list.addView(TextView(context).apply {
                text = bean.name
                textSize = 15f
                // Padding values are raw pixels, not dp.
                setPadding(30, 30, 30, 30)
                isSelected = bean.selected == "1"
                // The color is chosen once when the row is created; rows are not restyled later,
                // because a pick closes the popup.
                setTextColor(if (isSelected) 0xFF5576FA.toInt() else 0xFF333333.toInt())
                setOnClickListener { pick(bean) }
            })
        }
    }

    private fun pick(bean: MultiItemBean) {
        // data is the caller's own ArrayList, so the new selection is visible to the caller. Beans
        // are compared by reference, so two beans with equal content are never both marked.
        data.forEach { it.selected = if (it === bean) "1" else "0" }
        dismiss()
        // Without a listener, the choice is still recorded in data.
        listener?.invoke(listOf(bean))
    }

    fun setInputListener(listener: (List<MultiItemBean>) -> Unit) {
        this.listener = listener
    }
}
