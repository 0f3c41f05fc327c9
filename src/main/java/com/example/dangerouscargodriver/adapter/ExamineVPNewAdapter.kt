/*
 * Pages a ViewPager2 through a ready-made fragment list, returning the existing instance at each
 * position; a null list gives zero pages.
 */
package com.example.dangerouscargodriver.adapter

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.example.dangerouscargodriver.base.fragment.BaseAmazingFragment

/**
 * Viewpager2 翻页
 */
class ExamineVPNewAdapter(
    private var fmList: ArrayList<BaseAmazingFragment<*, *>>?,
    private var fmListTag: ArrayList<String>, fm: Fragment
) : FragmentStateAdapter(fm) {
    override fun getItemCount(): Int {
        return fmList?.size ?: 0
    }

    override fun createFragment(position: Int): Fragment {
        return fmList!![position]
    }
}
