/*
 * Pager adapter for a host MyOrderManagerFragment with six pages. Each page is an
 * OrderManagerFragment built through newInstance with its own status string.
 */
package com.example.dangerouscargodriver.ui.activity.resource.dispatch.order

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.example.dangerouscargodriver.ui.activity.resource.dispatch.order.fragment.OrderManagerFragment

/**
 * 状态筛选
 */
class MyOrderManagerPagerAdapter(fragment: MyOrderManagerFragment) :
    FragmentStateAdapter(fragment) {

    override fun createFragment(position: Int): Fragment {
        return when (position) {
            0 -> {
                OrderManagerFragment().newInstance("")
            }
            1 -> {
                OrderManagerFragment().newInstance("10")
            }
            2 -> {
                OrderManagerFragment().newInstance("45")
            }
            3 -> {
                OrderManagerFragment().newInstance("40")
            }
            4 -> {
                OrderManagerFragment().newInstance("50")
            }
            5 -> {
                OrderManagerFragment().newInstance("60")
            }
            else -> {
                // Any position outside 0 to 5 gets the same argument as position 0.
                OrderManagerFragment().newInstance("")
            }
        }
    }

    override fun getItemCount(): Int {
        // Must cover positions 0 to 5 above, since ViewPager2 never asks for an index at or beyond
        // this count.
        return 6
    }


}
