/*
 * Weight tag grid that keeps at most one selection: when a tag becomes checked, every other
 * position is dropped before the base class redraws. For example, {1} then a tap on 3 leaves {3},
 * and a second tap on 3 leaves it empty. Each toggle is then passed to Click.
 */
package com.example.dangerouscargodriver.adapter

import android.content.Context
import android.view.View
import com.talmedex.style.multipicker.widget.bean.MultiItemBean

/**
 * 首页筛选栏：货物重量，单选：选中一项时其余取消，再点一次取消
 */
class WeightListAdapter(context: Context, private val list: ArrayList<MultiItemBean>, private val click: Click?) :
    FilterTagAdapter(context, { list.size }, { list[it].name }) {

    interface Click {
        fun onClick(view: View, position: Int, isChecked: Boolean)
    }

    override fun onChecked(view: View, position: Int, isChecked: Boolean) {
        if (isChecked) {
            checkedPositions.retainAll(setOf(position))
        }
        click?.onClick(view, position, isChecked)
    }
}
