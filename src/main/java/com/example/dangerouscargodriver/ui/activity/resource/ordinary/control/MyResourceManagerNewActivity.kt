/*
 * Shows a titled screen whose back button closes it, over three ResourceManagerFragment pages
 * created with the arguments 0, 30 and 40. The pages sit in a ViewPager2 with swiping turned off,
 * so the page changes only through the tab layout. ViewPager2Delegate links the pager to the tab
 * layout, and the tab callback sets the current page.
 */
package com.example.dangerouscargodriver.ui.activity.resource.ordinary.control

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.example.dangerouscargodriver.base.activity.BaseAmazingActivity
import com.example.dangerouscargodriver.base.help.ViewPager2Delegate
import com.example.dangerouscargodriver.databinding.ActivityMyResourceManagerNewBinding
import com.example.dangerouscargodriver.ui.activity.recommended.RecommendedViewPagerAdapter
import com.example.dangerouscargodriver.ui.activity.resource.ordinary.control.fragment.ResourceManagerFragment
import com.example.dangerouscargodriver.viewmodel.MyResourceManagerNewViewModel

/**
 * 货源管理
 */
class MyResourceManagerNewActivity : BaseAmazingActivity<ActivityMyResourceManagerNewBinding, MyResourceManagerNewViewModel>(ActivityMyResourceManagerNewBinding::inflate) {
    override fun onClick(view: View?) {

    }

    override fun initView(savedInstanceState: Bundle?) {
        vb.title.headTitle.text = "货源管理"
        vb.title.ibBack.setOnClickListener {
            finish()
        }
        // The order of this list is the page index, so tabs 0, 1 and 2 show the fragments built
        // with 0, 30 and 40.
        val fragments = mutableListOf<Fragment>().apply {
            add(ResourceManagerFragment().newInstance(0))
            add(ResourceManagerFragment().newInstance(30))
            add(ResourceManagerFragment().newInstance(40))
        }
        val adapter = RecommendedViewPagerAdapter(fragments, fm = this)
        vb.vp.adapter = adapter
        // With swiping disabled, the onSelectIndexChange callback below is the only code path here
        // that moves the pager.
        vb.vp.isUserInputEnabled = false
        ViewPager2Delegate(vb.vp, vb.tabDsl)
        vb.tabDsl.configTabLayoutConfig {
            // Only the first selected index is used: picking the second tab gives index 1, which
            // shows the page built with 30.
            onSelectIndexChange = { _, selectIndexList, _, _ ->
                // 切换到选中的页面
                vb.vp.currentItem = selectIndexList.first()
            }
        }
    }


    override fun initData() {
    }

    override fun initListener() {
    }

}
