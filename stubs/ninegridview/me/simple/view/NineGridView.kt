/*
 * Stand-in for NineGridView (me.simple.view): shows its adapter's images in a grid of up to nine
 * square cells, three to a row (one image alone is shown larger); when there are more, the last
 * cell carries "+N" for the rest.
 */
package me.simple.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

class NineGridView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewGroup(context, attrs) {

    private val spacing = (4 * resources.displayMetrics.density).toInt()

    var adapter: ImageAdapter<*>? = null
        set(value) {
            field = value
            rebuild()
        }

    private val shown get() = minOf(adapter?.items?.size ?: 0, MAX)
    private val columns get() = if (shown == 1) 1 else if (shown == 4) 2 else 3

    private fun rebuild() {
        removeAllViews()
        val a = adapter ?: return
        val total = a.items.size
        for (i in 0 until shown) {
            val cell = FrameLayout(context)
            val image = ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
            cell.addView(image, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
            val extra = i == MAX - 1 && total > MAX
            if (extra) {
                cell.addView(TextView(context).apply {
                    text = "+${total - MAX}"
                    gravity = Gravity.CENTER
                    setTextColor(Color.WHITE)
                    setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
                    setBackgroundColor(0x66000000)
                }, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
            }
            cell.setOnClickListener { a.click(i, extra) }
            addView(cell)
            a.bind(image, i)
        }
    }

    private fun cellSize(width: Int): Int {
        val grid = (width - paddingLeft - paddingRight - spacing * 2) / 3
        return if (shown == 1) grid * 2 + spacing else grid
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val cell = cellSize(width)
        val spec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY)
        for (i in 0 until childCount) getChildAt(i).measure(spec, spec)
        val rows = (shown + columns - 1) / columns
        val height = if (rows == 0) 0 else rows * cell + (rows - 1) * spacing + paddingTop + paddingBottom
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec))
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val cell = cellSize(width)
        for (i in 0 until childCount) {
            val left = paddingLeft + (i % columns) * (cell + spacing)
            val top = paddingTop + (i / columns) * (cell + spacing)
            getChildAt(i).layout(left, top, left + cell, top + cell)
        }
    }

    private companion object {
        const val MAX = 9
    }
}
