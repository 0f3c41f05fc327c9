/*
 * Adds the same fixed pixel padding around every RecyclerView item, one value per side, all set
 * once when the decoration is built.
 */
package com.example.dangerouscargodriver.base.help

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * 给每个 item 四周留出固定的间距（px）
 */
class SpaceItemDecoration(
    private val left: Int,
    private val top: Int,
    private val right: Int,
    private val bottom: Int
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Offsets add to each item's own margins, so in a vertical list two neighbours end up
        // bottom plus top px apart, for example 8 + 8 = 16.
        outRect.set(left, top, right, bottom)
    }
}
