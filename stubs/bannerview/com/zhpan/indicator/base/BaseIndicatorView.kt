/*
 * Stand-in for the banner indicator's BaseIndicatorView: a view that follows a BannerViewPager's
 * pages. The pager sets [pageSize] and [currentPosition] and redraws it; subclasses draw them.
 */
package com.zhpan.indicator.base

import android.content.Context
import android.util.AttributeSet
import android.view.View

open class BaseIndicatorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /** Set by the pager when its data changes. */
    var pageSize = 0
        set(value) {
            field = value
            if (currentPosition >= value) currentPosition = 0
            requestLayout()
            invalidate()
        }

    /** Set by the pager when a page is selected. */
    var currentPosition = 0
        set(value) {
            field = value
            invalidate()
        }
}
