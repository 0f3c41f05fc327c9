/*
 * Gives grid cells left and right offsets so that every column gets the same total spacing. Rows
 * after the first get verticalSpace on top.
 */
package com.example.dangerouscargodriver.base.itemdecoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * 网格（或 spanCount 为 1 的列表）的间距（px）：列与列之间 horizontalSpace，行与行之间 verticalSpace，
 * 左右两边各 edgeSpace。每列宽度相同，第一行上面不留
 */
class BaseSpacesItemDecorationThree(
    private val spanCount: Int,
    private val horizontalSpace: Int,
    private val verticalSpace: Int,
    private val edgeSpace: Int
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        // Clamping to 1 keeps the modulo and the division below from hitting zero.
        val span = spanCount.coerceAtLeast(1)
        val column = position % span
        // 每个 item 分到的左右间距之和，这样每列宽度一样
        val perItem = (2 * edgeSpace + (span - 1) * horizontalSpace) / span
        // Example with span 3, edgeSpace 20 and horizontalSpace 10: perItem is 20, and the columns
        // get left/right of 20/0, 10/10 and 0/20. Each gap between columns is then 10. Integer
        // division can lose a pixel when the sum isn't divisible by span.
        val left = edgeSpace + column * (horizontalSpace - perItem)
        outRect.left = left
        outRect.right = perItem - left
        // Bottom is always 0, so the last row gets no bottom spacing.
        outRect.top = if (position >= span) verticalSpace else 0
        outRect.bottom = 0
    }
}
