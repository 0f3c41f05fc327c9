/*
 * Stand-in for DslTabLayout (JitPack-only, not served here), written from its callers: a row of
 * tabs, its child views, laid out in equal widths. A tap selects a tab (its view is marked
 * selected) and the selection is reported to the callbacks set in configTabLayoutConfig.
 */
package com.angcyo.tablayout

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup

/**
 * Unlike the library's DslTabLayout, this stub draws no selection indicator and never scrolls its
 * tabs.
 */
class DslTabLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewGroup(context, attrs) {

    private val tabLayoutConfig = DslTabLayoutConfig()

    /** The selected tab's index. */
    private var currentItemIndex = 0

    /** Told of every selection after the config's callbacks; ViewPager2Delegate pages with it. */
    var onTabSelected: ((index: Int, fromUser: Boolean) -> Unit)? = null

    fun configTabLayoutConfig(config: DslTabLayoutConfig.() -> Unit) = tabLayoutConfig.config()

    /** Selects tab [index]; selecting the selected tab again is reported only when it comes from the user. */
    fun setCurrentItem(index: Int, fromUser: Boolean = false) {
        if (index !in 0 until childCount) return
        val from = currentItemIndex
        val reselect = from == index
        if (reselect && !fromUser) return
        currentItemIndex = index
        updateSelected()
        tabLayoutConfig.onSelectIndexChange(from, listOf(index), reselect, fromUser)
        tabLayoutConfig.selectViewChange(getChildAt(from), listOf(getChildAt(index)), reselect, fromUser)
        onTabSelected?.invoke(index, fromUser)
    }

    private fun updateSelected() {
        for (i in 0 until childCount) getChildAt(i).isSelected = i == currentItemIndex
    }

    override fun onViewAdded(child: View) {
        super.onViewAdded(child)
        child.setOnClickListener { setCurrentItem(indexOfChild(it), fromUser = true) }
        updateSelected()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Tabs share the width equally; with no width to share (e.g. in a scroller) each takes its own.
        val equal = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED && childCount > 0
        val tabWidth = if (equal) (MeasureSpec.getSize(widthMeasureSpec) - paddingLeft - paddingRight) / childCount else 0
        var width = paddingLeft + paddingRight
        var height = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            val childWidthSpec = if (equal) MeasureSpec.makeMeasureSpec(tabWidth, MeasureSpec.EXACTLY)
            else getChildMeasureSpec(widthMeasureSpec, 0, child.layoutParams.width)
            child.measure(childWidthSpec, getChildMeasureSpec(heightMeasureSpec, paddingTop + paddingBottom, child.layoutParams.height))
            width += child.measuredWidth
            height = maxOf(height, child.measuredHeight)
        }
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height + paddingTop + paddingBottom, heightMeasureSpec))
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        var left = paddingLeft
        val innerHeight = b - t - paddingTop - paddingBottom
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            val top = paddingTop + (innerHeight - child.measuredHeight) / 2
            child.layout(left, top, left + child.measuredWidth, top + child.measuredHeight)
            left += child.measuredWidth
        }
    }
}

/** The callbacks of a DslTabLayout's selection: (from index or view, selected ones, reselect, fromUser). */
class DslTabLayoutConfig {

    var onSelectIndexChange: (fromIndex: Int, selectIndexList: List<Int>, reselect: Boolean, fromUser: Boolean) -> Unit =
        { _, _, _, _ -> }

    internal var selectViewChange: (fromView: View?, selectViewList: List<View>, reselect: Boolean, fromUser: Boolean) -> Unit =
        { _, _, _, _ -> }

    fun setOnSelectViewChange(action: (fromView: View?, selectViewList: List<View>, reselect: Boolean, fromUser: Boolean) -> Unit) {
        selectViewChange = action
    }
}
