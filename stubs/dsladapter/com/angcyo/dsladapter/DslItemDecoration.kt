/*
 * Stand-in for DslAdapter's DslItemDecoration (DslAdapter is JitPack-only, not served here),
 * written from its callers: it leaves each DslAdapterItem's insets around its view and fills them
 * with the item's decoration colour, less the item's offsets at their ends.
 */
package com.angcyo.dsladapter

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class DslItemDecoration : RecyclerView.ItemDecoration() {

    private val paint = Paint()

    fun attachToRecyclerView(recyclerView: RecyclerView?) {
        recyclerView?.addItemDecoration(this)
    }

    private fun itemOf(view: View, parent: RecyclerView): DslAdapterItem? =
        (parent.getChildViewHolder(view) as? DslViewHolder)?.boundItem

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val item = itemOf(view, parent) ?: return outRect.setEmpty()
        outRect.set(item.itemLeftInsert, item.itemTopInsert, item.itemRightInsert, item.itemBottomInsert)
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val view = parent.getChildAt(i)
            val item = itemOf(view, parent) ?: continue
            if (Color.alpha(item.itemDecorationColor) == 0) continue
            if (item.isNoDrawLastItemDecoration && parent.getChildAdapterPosition(view) == state.itemCount - 1) continue
            paint.color = item.itemDecorationColor
            val l = view.left
            val t = view.top
            val r = view.right
            val b = view.bottom
            val left = l - item.itemLeftInsert
            val right = r + item.itemRightInsert
            fill(canvas, left + item.itemLeftOffset, t - item.itemTopInsert, right - item.itemRightOffset, t)
            fill(canvas, left + item.itemLeftOffset, b, right - item.itemRightOffset, b + item.itemBottomInsert)
            fill(canvas, left, t + item.itemTopOffset, l, b - item.itemBottomOffset)
            fill(canvas, r, t + item.itemTopOffset, right, b - item.itemBottomOffset)
        }
    }

    private fun fill(canvas: Canvas, left: Int, top: Int, right: Int, bottom: Int) {
        if (right > left && bottom > top) canvas.drawRect(left.toFloat(), top.toFloat(), right.toFloat(), bottom.toFloat(), paint)
    }
}
