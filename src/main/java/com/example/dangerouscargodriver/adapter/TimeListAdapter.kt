/*
 * Time tag grid on top of FilterTagAdapter that forwards every toggle to an optional Click. Clicks
 * alone allow several selections. singleChoose resets the selection to one position, e.g. {0, 2}
 * becomes {1} after singleChoose(1), and redraws.
 */
package com.example.dangerouscargodriver.adapter

import android.content.Context
import android.view.View
import com.talmedex.style.multipicker.widget.bean.MultiItemBean

/**
 * 首页筛选栏：装货时间。点一下切换该项并回调，只留一项由调用方用 singleChoose 决定
 */
class TimeListAdapter(context: Context, private val list: ArrayList<MultiItemBean>, private val click: Click?) :
    FilterTagAdapter(context, { list.size }, { list[it].name }) {

    interface Click {
        fun onClick(view: View, position: Int, isChecked: Boolean)
    }

    override fun onChecked(view: View, position: Int, isChecked: Boolean) {
        click?.onClick(view, position, isChecked)
    }

    /**
     * 只选中 position 这一项
     */
    fun singleChoose(position: Int) {
        checkedPositions.clear()
        checkedPositions.add(position)
        notifyDataSetChanged()
    }
}
