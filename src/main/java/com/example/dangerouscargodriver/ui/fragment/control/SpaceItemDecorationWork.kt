/*
 * Shares a 10 dp gap between grid items so every column ends up the same width; count, the total
 * number of buttons, picks three columns when divisible by 3 and two otherwise.
 */
package com.example.dangerouscargodriver.ui.fragment.control

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SizeUtils

/**
 * 快捷按钮网格的间距：按钮数是 3 的倍数时一行 3 个，否则一行 2 个；行内、行间各留 10dp
 */
class SpaceItemDecorationWork(private val count: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        val columns = if (count % 3 == 0) 3 else 2
        val space = SizeUtils.dp2px(10f)
        val column = position % columns
        // 每列分到一样的宽度
        outRect.left = column * space / columns
        // With 3 columns and a 30 px gap, left and right are 0/20, 10/10 and 20/0, so each column
        // gives up 20 px and neighbours sit 30 px apart.
        outRect.right = space - (column + 1) * space / columns
        // Every row after the first gets the gap above it.
        if (position >= columns) outRect.top = space
    }
}
