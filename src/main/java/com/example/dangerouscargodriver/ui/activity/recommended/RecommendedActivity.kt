/*
 * Builds a screen with a back-button title bar and a two-page ViewPager2 of RecommendedFragment
 * instances, created with arguments 1 and 2 and linked to a TabLayout through TabLayoutMediator.
 * The selected tab's title is shown in bold with a StyleSpan, and a tab that loses selection goes
 * back to plain text. Once the pager has laid out, it jumps to the page named by the intent's
 * "index" extra, which defaults to 0.
 */
package com.example.dangerouscargodriver.ui.activity.recommended

import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StyleSpan
import android.view.View
import androidx.fragment.app.Fragment
import com.example.dangerouscargodriver.base.activity.BaseAmazingActivity
import com.example.dangerouscargodriver.databinding.ActivityRecommendedBinding
import com.example.dangerouscargodriver.ext.logd
import com.example.dangerouscargodriver.viewmodel.RecommendedViewModel
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

class RecommendedActivity : BaseAmazingActivity<ActivityRecommendedBinding, RecommendedViewModel>(
    ActivityRecommendedBinding::inflate
) {
    override fun initView(savedInstanceState: Bundle?) {
        vb.title.headTitle.text = "我的附近"
        vb.title.ibBack.setOnClickListener {
            finish()
        }
        // Page order here must match titleArray, because the mediator labels tab N with
        // titleArray[N].
        val list = ArrayList<Fragment>()
        list.add(RecommendedFragment().newInstance(1))
        list.add(RecommendedFragment().newInstance(2))
        val titleArray = arrayListOf("附近货源", "附近车源")
        val adapter = RecommendedViewPagerAdapter(list, titleArray, this)
        vb.vpRecommended.adapter = adapter
        // The mediator fills in each tab at attach(), before the selection listener below exists.
        // The initial selection of tab 0 therefore never reaches onTabSelected, so tab 0 is made
        // bold here.
        TabLayoutMediator(vb.tabRecommended, vb.vpRecommended) { tab, position ->
            if (position == 0) {
                tab.text = SpannableString(titleArray[position]).apply {
                    setSpan(
                        StyleSpan(Typeface.BOLD),
                        0,
                        titleArray[position].length,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                }
            } else {
                tab.text = titleArray[position]
            }

        }.attach()
        //设置选项卡切换事件
        vb.tabRecommended.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // A null title becomes an empty string, giving a zero-length span from 0 to 0.
                val text = tab.text?.toString() ?: ""
                tab.text = SpannableString(text).apply {
                    setSpan(
                        StyleSpan(Typeface.BOLD),
                        0,
                        text.length,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                // toString() drops every span, which is how the bold style is removed.
                tab.text = tab.text?.toString() ?: ""
            }

            override fun onTabReselected(tab: TabLayout.Tab) {}
        })

        // Posting waits until the pager has been laid out before changing pages. An index of 1
        // selects the second tab, which makes it bold and sets the first back to plain. ViewPager2
        // clamps out-of-range values to 0..1.
        vb.vpRecommended.post {
            logd("跳转到对应页面 index ${intent.getIntExtra("index", 0)} ++++++++++++++++++++++++++++")
            vb.vpRecommended.currentItem = intent.getIntExtra("index", 0)
        }
    }

    /**
     * Left empty: all setup happens in initView.
     */
    override fun initData() {

    }

    override fun initListener() {

    }

    override fun onClick(v: View) {

    }
}
