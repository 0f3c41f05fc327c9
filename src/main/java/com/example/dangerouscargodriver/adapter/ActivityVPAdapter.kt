/*
 * Feeds a ViewPager2 hosted in an activity from a fixed fragment list. The page count is the list
 * size, and each position returns the fragment at that index.
 */
package com.example.dangerouscargodriver.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

/**
 * Viewpager2 翻页（放在 Activity 里），fmListTag 是每页的标题，可以不给
 */
class ActivityVPAdapter(
    private var fmList: List<Fragment>,
    private var fmListTag: List<String>?, activity: FragmentActivity
) : FragmentStateAdapter(activity) {

    override fun getItemCount(): Int {
        return fmList.size
    }

    override fun createFragment(position: Int): Fragment {
        return fmList[position]
    }
}
