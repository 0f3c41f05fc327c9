/*
 * Shows the dispatch orders as six swipeable status pages under a tab strip.
 * MyOrderManagerPagerAdapter supplies the pages, and the tab labels come from titles. The data
 * hooks are empty, so each page loads its own list.
 */
package com.example.dangerouscargodriver.ui.activity.resource.dispatch.order

import android.os.Bundle
import android.view.View
import com.example.dangerouscargodriver.base.fragment.BaseAmazingFragment
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.databinding.FragmentMyOrderManagerBinding
import com.google.android.material.tabs.TabLayoutMediator

/**
 * 我的订单-派单订单：按状态分页（全部、待出车、运输中、已卸货、已完成、已失效），每页一个订单列表
 */
class MyOrderManagerFragment :
    BaseAmazingFragment<FragmentMyOrderManagerBinding, BaseViewModel>(FragmentMyOrderManagerBinding::inflate) {

    private val titles = arrayListOf("全部", "待出车", "运输中", "已卸货", "已完成", "已失效")

    override fun initView(savedInstanceState: Bundle?) {
        // A limit equal to the title count (6) keeps every status page alive after its first load,
        // so switching tabs does not rebuild the lists.
        vb.vpStatus.offscreenPageLimit = titles.size
        vb.vpStatus.adapter = MyOrderManagerPagerAdapter(this)
        // Tab i gets titles[i], so the adapter must not report more than six pages or this lookup
        // goes out of range.
        TabLayoutMediator(vb.tabStatus, vb.vpStatus) { tab, position -> tab.text = titles[position] }.attach()
    }

    override fun lazyLoadData() {
    }

    override fun createObserver() {
    }

    override fun initListener() {
    }

    override fun onClick(v: View?) {
    }
}
