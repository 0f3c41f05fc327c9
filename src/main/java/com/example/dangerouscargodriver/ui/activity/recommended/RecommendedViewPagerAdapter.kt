/*
 * Feeds a fixed list of pages to a ViewPager2: the item count is the list size (0 when null), and
 * each position returns the stored fragment instance.
 */
package com.example.dangerouscargodriver.ui.activity.recommended

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

class RecommendedViewPagerAdapter(
    private  var fmList: List<Fragment>?,//fragment集合
    private var fmListTag: List<String>? = null,
    fm: FragmentActivity
) : FragmentStateAdapter(fm) {

    override fun getItemCount(): Int {
        return fmList?.size ?: 0
    }

    override fun createFragment(position: Int): Fragment {
        return fmList!![position]
    }
}
