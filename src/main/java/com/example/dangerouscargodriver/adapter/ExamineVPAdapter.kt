/*
 * Feeds a ViewPager2 placed inside a fragment from a fixed fragment list, one page per entry, with
 * pages managed under that host fragment.
 */
package com.example.dangerouscargodriver.adapter

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

/**
 * Viewpager2 翻页（放在 Fragment 里），fmListTag 是每页的标题
 */
class ExamineVPAdapter(
    private var fmList: List<Fragment>,
    private var fmListTag: List<String>, fm: Fragment
) : FragmentStateAdapter(fm) {

    override fun getItemCount(): Int {
        return fmList.size
    }

    override fun createFragment(position: Int): Fragment {
        return fmList[position]
    }
}
