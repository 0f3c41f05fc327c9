/*
 * Keeps the horizontal offset of each row's row_scroll view equal to the header's offset. On every
 * header scroll, bindHeadScrollView pushes the header's x to each attached child. Each child that
 * attaches also gets the current offset, so recycled rows come back aligned.
 */
package com.example.dangerouscargodriver.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.HorizontalScrollView
import androidx.recyclerview.widget.RecyclerView
import com.example.dangerouscargodriver.R

/**
 * 表格列表：每行里 id 为 row_scroll 的横向滚动跟着表头（bindHeadScrollView）一起滚
 */
class HeadScrollRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RecyclerView(context, attrs) {

    fun bindHeadScrollView(head: HorizontalScrollView) {
        // View.setOnScrollChangeListener needs API 23, and it replaces any listener already set on
        // head.
        head.setOnScrollChangeListener { _, x, _, _, _ ->
            for (i in 0 until childCount) getChildAt(i).findViewById<View>(R.id.row_scroll)?.scrollTo(x, 0)
        }
        addOnChildAttachStateChangeListener(object : OnChildAttachStateChangeListener {
            override fun onChildViewAttachedToWindow(view: View) {
                // Rows without a row_scroll view are skipped; y is always reset to 0.
                view.findViewById<View>(R.id.row_scroll)?.scrollTo(head.scrollX, 0)
            }

            override fun onChildViewDetachedFromWindow(view: View) {}
        })
    }
}
