/*
 * Shows a second-level screen whose tabs and pages are built from the QuickLinkModel passed in the
 * arguments. initView turns each child bar into a tab title and a page fragment, hands both lists
 * to the pager adapter and adds one text tab view per title. When the model id is 2, a message
 * icon with a count badge is shown, and the count is requested from the view model whenever the
 * fragment becomes visible or the page changes. createObserver shows or hides the badge from the
 * returned LiveData, and every tab selection change posts a refresh event through eventViewModel.
 */
package com.example.dangerouscargodriver.ui.fragment.home

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.viewpager2.widget.ViewPager2
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.adapter.ExamineVPNewAdapter
import com.example.dangerouscargodriver.base.fragment.BaseAmazingFragment
import com.example.dangerouscargodriver.base.help.ViewPager2Delegate
import com.example.dangerouscargodriver.bean.QuickLinkModel
import com.example.dangerouscargodriver.databinding.FragmentSecondLevelBinding
import com.example.dangerouscargodriver.eventViewModel
import com.example.dangerouscargodriver.ext.gone
import com.example.dangerouscargodriver.ext.visible
import com.example.dangerouscargodriver.ext.visibleOrGone
import com.example.dangerouscargodriver.ui.activity.recruitment.RecruitmentListFragment
import com.example.dangerouscargodriver.ui.fragment.EmptyFragment
import com.example.dangerouscargodriver.viewmodel.SecondLevelViewModel

/**
 *备注：第二级页面
 **/
class SecondLevelFragment : BaseAmazingFragment<FragmentSecondLevelBinding, SecondLevelViewModel>(FragmentSecondLevelBinding::inflate) {
    var mExamineVPNewAdapter: ExamineVPNewAdapter? = null

    /**
     * Builds a separate fragment whose arguments carry the model under the key "data"; the
     * fragment this is called on is not changed.
     */
    fun newInstance(data: QuickLinkModel?): SecondLevelFragment {
        val bundle = Bundle().apply { putSerializable("data", data) }
        return SecondLevelFragment().apply {
            arguments = bundle
        }
    }

    /**
     * Read once on first access; API 33 and above use the typed getSerializable, and older
     * versions cast, giving null when the value is missing or of another type.
     */
    val mQuickLinkModel by lazy {
        arguments?.run {
            if (Build.VERSION.SDK_INT >= 33) {
                getSerializable("data", QuickLinkModel::class.java)
            } else {
                getSerializable("data") as? QuickLinkModel
            }
        }
    }

    val fmList = ArrayList<BaseAmazingFragment<*, *>>()

    override fun lazyLoadData() {
    }

    override fun initView(savedInstanceState: Bundle?) {
        ViewPager2Delegate(vb.vpMain, vb.tabDsl)
        val tabTitles = arrayListOf<String>()
        // Cleared first so that running initView again does not append a second set of pages after
        // the old ones.
        fmList.clear()

        mQuickLinkModel?.childBar?.forEach {
            val text = it.name.orEmpty()
            tabTitles.add(text)
            // The android_id string picks the page for this child bar, and any unlisted value
            // falls back to EmptyFragment, so there is always exactly one page per title.
            val fragment = when (it.android_id) {
                "a" -> SgListHomeFragment().newInstance(1)
                "b" -> SgListHomeFragment().newInstance(2)
                "c" -> InteractionFragment()
                "d" -> RecruitmentListFragment().newInstance(1)
                "e" -> RecruitmentListFragment().newInstance(2)
                "f" -> VehicleSaleFragment()
                "g" -> MallFragment()
                "h" -> MallOrderFragment()
                "i" -> DeliveryAddressFragment()
                "j" -> CompanyListFragment().newInstance(0)
                "k" -> CompanyListFragment().newInstance(1)
                "l" -> CompanyListFragment().newInstance(2)
                "m" -> CompanyListFragment().newInstance(3)
                else -> EmptyFragment()
            }
            fmList.add(fragment)
        }

        //消息统计：切换页面时刷新互动消息数
        if (mQuickLinkModel?.id == 2) {
            // Registered only for id 2; each page selection asks the view model for a fresh
            // message count.
            vb.vpMain.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    mViewModel.newsInteractionLog()
                }
            })
        }

        vb.clMessage.visibleOrGone(mQuickLinkModel?.id == 2)

        // Tabs are added in the same order as fmList, so tab i and page i refer to the same child
        // bar.
        for (i in tabTitles.indices) {
            val tv = tabItemText(tabTitles[i])
            vb.tabDsl.addView(tv)
        }

        mExamineVPNewAdapter = ExamineVPNewAdapter(fmList, tabTitles, this)
        vb.vpMain.adapter = mExamineVPNewAdapter
        // Swiping is turned off, so pages change only through the tab layout.
        vb.vpMain.isUserInputEnabled = false
        vb.tabDsl.configTabLayoutConfig {
            // The empty string only marks that an event happened, so observers of
            // refreshSecondLevelFragment react to the post, not to its value.
            setOnSelectViewChange { _, _, _, _ ->
                eventViewModel.refreshSecondLevelFragment.value = ""
            }
        }
    }

    private fun tabItemText(text: String): TextView {
        val textView = TextView(requireContext())
        textView.text = text
        textView.textSize = 16f
        textView.gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
        // The bubble selector drawable serves as the tab background.
        textView.setBackgroundResource(R.drawable.selector_bubble)
        return textView
    }

    override fun onFragmentVisibleChange(isVisible: Boolean) {
        super.onFragmentVisibleChange(isVisible)
        // Refreshes the count each time the fragment becomes visible, on top of the page-change
        // refreshes.
        if (isVisible) {
            if (mQuickLinkModel?.id == 2) {
                mViewModel.newsInteractionLog()
            }
        }
    }

    override fun createObserver() {
        mViewModel.newsInteractionLogLiveData.observe(viewLifecycleOwner, Observer {
            // A count of 3 shows the badge with "3"; zero or less hides it.
            if (it.count > 0) {
                vb.tvNum.visible()
                vb.tvNum.text = it.count.toString()
            } else {
                vb.tvNum.gone()
            }
        })
    }

    override fun initListener() {
        setOnClick(vb.ivMessage)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_message -> {
                // Opens the message list screen.
                startActivity(Intent(requireContext(), PostMessageListActivity::class.java))
            }
        }
    }
}
