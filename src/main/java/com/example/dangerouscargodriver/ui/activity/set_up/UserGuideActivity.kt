/*
 * Shows a three-tab user guide. initData asks the view model to fetch the guide. When userGuide
 * emits, the observer builds a ViewPager2 adapter whose pages are GuideListFragments for the
 * cargo-owner, trucker and manage-tool lists. It then links the tabs with titles taken from
 * titleList.
 */
package com.example.dangerouscargodriver.ui.activity.set_up

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.example.dangerouscargodriver.base.activity.BaseAmazingActivity
import com.example.dangerouscargodriver.databinding.ActivityUserGuideBinding
import com.example.dangerouscargodriver.viewmodel.UserGuideViewModel
import com.google.android.material.tabs.TabLayoutMediator

class UserGuideActivity : BaseAmazingActivity<ActivityUserGuideBinding, UserGuideViewModel>(ActivityUserGuideBinding::inflate) {

    /**
     * Order must match the page positions in createFragment: index 0 is the cargo owner, 1 the
     * trucker, 2 the manage tool.
     */
    var titleList = arrayListOf("我是货主", "我是车主", "管理工具")

    override fun initView(savedInstanceState: Bundle?) {
        vb.title.headTitle.text = "使用指南"
        vb.title.ibBack.setOnClickListener {
            finish()
        }
    }

    override fun initData() {
        mViewModel.getHelpGuide()
    }

    override fun createObserver() {
        mViewModel.userGuide.observe(this, Observer {
            // With a limit of 3, all three pages can stay loaded off-screen, so switching tabs
            // does not rebuild them.
            vb.vpMain.offscreenPageLimit = 3
            // A new adapter and mediator are created on every emission, replacing the previous
            // pages.
            vb.vpMain.adapter = object : FragmentStateAdapter(this) {
                override fun getItemCount(): Int {
                    // Fixed at 3, matching the size of titleList that the tab mediator indexes.
                    return 3
                }

                override fun createFragment(position: Int): Fragment {
                    // Each position passes one sub-list of the emitted guide. Any other position
                    // falls back to the cargo-owner list.
                    return when (position) {
                        0 -> {
                            GuideListFragment().newInstance(it.list?.cargo_owner)
                        }
                        1 -> {
                            GuideListFragment().newInstance(it.list?.trucker)
                        }
                        2 -> {
                            GuideListFragment().newInstance(it.list?.manage_tool)
                        }
                        else -> GuideListFragment().newInstance(it.list?.cargo_owner)
                    }
                }
            }

            // Attached after the adapter is set, since the mediator reads the pager's adapter to
            // create one tab per page.
            TabLayoutMediator(vb.tab, vb.vpMain) { tab, position ->
                tab.text = titleList[position]
            }.attach()
        })
    }

    override fun initListener() {
    }

    override fun onClick(v: View) {
    }

}
