/*
 * Watches global layout of the activity's content child. While the visible window frame loses more
 * than a quarter of the root height, the child's height is set to the visible bottom. Otherwise
 * MATCH_PARENT is restored. Work happens only when that bottom changes.
 */
package com.example.dangerouscargodriver.base.help

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.widget.FrameLayout

/**
 * 沉浸式页面里 adjustResize 不起作用，软键盘会盖住输入框（网页里的输入框也是）。
 * 监听布局变化，把内容区的高度改成键盘上方的可见高度，键盘收起时恢复
 */
class GlobalLayoutUtils(activity: Activity) {

    /**
     * Null when the content frame has no child yet, in which case no listener is registered and
     * nothing is ever resized.
     */
    private val childOfContent: View? =
        activity.findViewById<FrameLayout>(android.R.id.content)?.getChildAt(0)

    /**
     * 上一次算出的可见高度，没变就不重新布局
     */
    private var usableHeightPrevious = 0

    init {
        childOfContent?.viewTreeObserver?.addOnGlobalLayoutListener { possiblyResizeChildOfContent() }
    }

    private fun possiblyResizeChildOfContent() {
        val child = childOfContent ?: return
        val usableHeightNow = computeUsableHeight(child)
        if (usableHeightNow == usableHeightPrevious) return
        val rootHeight = child.rootView.height
        val heightDifference = rootHeight - usableHeightNow
        val params = child.layoutParams
        // For example, root 2000 and visible bottom 1200 give a difference of 800, which is more
        // than 500, so the height becomes 1200. A 100-pixel change stays below the threshold and
        // keeps MATCH_PARENT.
        params.height = if (heightDifference > rootHeight / 4) {
            // 键盘弹出
            rootHeight - heightDifference
        } else {
            // 键盘收起
            FrameLayout.LayoutParams.MATCH_PARENT
        }
        child.requestLayout()
        usableHeightPrevious = usableHeightNow
    }

    private fun computeUsableHeight(view: View): Int {
        val r = Rect()
        view.getWindowVisibleDisplayFrame(r)
        return r.bottom
    }
}
