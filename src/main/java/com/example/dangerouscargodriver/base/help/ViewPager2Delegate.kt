/*
 * Keeps a ViewPager2 and a DslTabLayout on the same index in both directions, wiring both
 * listeners once in the constructor.
 */
package com.example.dangerouscargodriver.base.help

import androidx.viewpager2.widget.ViewPager2
import com.angcyo.tablayout.DslTabLayout

/**
 * 联动 [ViewPager2] 与 [DslTabLayout]：翻页时选中对应的 tab，点击 tab 时切换到对应的页面。
 */
class ViewPager2Delegate(val viewPager: ViewPager2, val dslTabLayout: DslTabLayout) {

    init {
        // 页面切换 -> 选中 tab
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                dslTabLayout.setCurrentItem(position)
            }
        })
        // 点击 tab -> 切换页面（由页面切换回来的选中不再翻页）
        dslTabLayout.onTabSelected = { index, fromUser ->
            if (fromUser && viewPager.currentItem != index) {
                // Jumps without animation. The fromUser and currentItem checks stop the tab
                // selection made by onPageSelected from setting the page a second time.
                viewPager.setCurrentItem(index, false)
            }
        }
    }
}
