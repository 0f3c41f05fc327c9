/*
 * Shows the user's orders as three ViewPager2 pages (dispatch, goods-source and contract orders)
 * under a tab bar, with a search box and a filter popup above them. Search text and filter choices
 * go into MyOrderManagerViewModel as they change, but nothing reloads until the search key is
 * pressed or the popup confirms or resets. At that point the current page index picks a fragment
 * name, which is posted to eventViewModel.refreshData. The tab titles come from a fixed list whose
 * order must match the pager's pages, and a tab listener gives the selected tab a bold custom
 * title view.
 */
package com.example.dangerouscargodriver.ui.activity.resource.dispatch.order

import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.StyleSpan
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.base.activity.BaseAmazingActivity
import com.example.dangerouscargodriver.databinding.ActivityMyOrderManagerBinding
import com.example.dangerouscargodriver.eventViewModel
import com.example.dangerouscargodriver.ui.dialog.TipPopupOrderScreening
import com.example.dangerouscargodriver.viewmodel.MyOrderManagerViewModel
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

/**
 * @Description我的模块-我的订单
 */
class MyNewOrderManagerActivity :
    BaseAmazingActivity<ActivityMyOrderManagerBinding, MyOrderManagerViewModel>(ActivityMyOrderManagerBinding::inflate) {
    /**
     * Built on the first filter click and reused, so later clicks show the same instance.
     */
    private var mTipPopupOrderScreening: TipPopupOrderScreening? = null //筛选弹窗
    override fun initView(savedInstanceState: Bundle?) {
        vb.title.headTitle.text = "全部订单"
        vb.title.ibBack.setOnClickListener { finish() }

        vb.etSearch.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                // Every edit overwrites the stored keyword, but the keyword is only applied when a
                // refresh is posted.
                mViewModel.setEtSearchData(editable.toString())
            }

            override fun beforeTextChanged(
                charSequence: CharSequence?,
                i: Int,
                i1: Int,
                i2: Int
            ) {
            }

            override fun onTextChanged(
                charSequence: CharSequence?,
                i: Int,
                i1: Int,
                i2: Int
            ) {
            }
        })

        // 监听 输入框
        vb.etSearch.setOnEditorActionListener { v, actionId, event ->
            //判断是否是搜索键
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // Uses the same page-to-name mapping as refreshData, and an index outside 0 to 2
                // posts nothing.
                when (vb.viewPager.currentItem) {
                    0 -> {
                        // 派单的订单
                        eventViewModel.refreshData.value = "OrderManagerFragment"
                    }
                    1 -> {
                        // 货源单的订单
                        eventViewModel.refreshData.value = "GoodsOrderManagerFragment"
                    }
                    2 -> {
                        // 合同单的订单
                        eventViewModel.refreshData.value = "ContractOrderManagerFragment"
                    }
                }
                // Consuming the search action stops the default IME handling; any other action
                // returns false and is handled normally.
                return@setOnEditorActionListener true
            }
            false
        }

        // With only three pages, this keeps every page alive once it is created, so switching tabs
        // does not rebuild them.
        vb.viewPager.offscreenPageLimit = 3
        vb.viewPager.adapter = object : FragmentStateAdapter(this) {
            //可以设置三个fragment
            override fun createFragment(position: Int) = when (position) {
                // Positions 0, 1 and 2 must stay in the same order as the tab titles in list and
                // the refresh names.
                0 -> MyOrderManagerFragment()
                1 -> MyGoodsOrderManagerFragment()
                2 -> MyContractOrderManagerFragment()
                else -> MyOrderManagerFragment()
            }

            override fun getItemCount(): Int {
                // Must not exceed the three titles in list, because the mediator indexes list by
                // position.
                return 3
            }
        }

        val list = arrayListOf("派单订单", "货源订单", "合同订单")
        TabLayoutMediator(
            vb.tabLayout,
            vb.viewPager
        ) { tab: TabLayout.Tab, position: Int ->
            if (position == 0) {
                val string = SpannableString(list[position])
                string.setSpan(
                    StyleSpan(Typeface.BOLD),
                    0,
                    list[position].length,
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE
                )
                tab.text = string
            } else {
                tab.text = list[position]
            }
        }.attach()
        // Added after attach, so this listener only sees selections made from this point on.
        vb.tabLayout.addOnTabSelectedListener(OrderTabSelectedListener())
    }

    /**
     * Marks the selected tab with a bold, centered 16dp TextView whose color follows the
     * selector_title state list, and sets it back to normal weight when the tab is deselected.
     */
    class OrderTabSelectedListener : TabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: TabLayout.Tab?) {
            tab ?: return
            // A new view is built on every selection and replaces any custom view left by an
            // earlier selection.
            val textView = TextView(tab.view.context)
            textView.typeface = Typeface.DEFAULT_BOLD
            textView.layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            textView.gravity = Gravity.CENTER
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
            textView.setTextColor(
                ContextCompat.getColorStateList(
                    textView.context,
                    R.color.selector_title
                )
            )
            tab.customView = textView
            // Copies the tab's current text, so the bold span on the first tab carries over.
            textView.text = tab.text
        }

        override fun onTabUnselected(tab: TabLayout.Tab?) {
            tab ?: return
            // The first tab is selected before this listener is added, so it has no custom view yet.
            val textView = tab.customView as? TextView ?: return
            // Only the typeface is reset; the custom view stays until the tab is selected again.
            textView.typeface = Typeface.DEFAULT
        }

        override fun onTabReselected(tab: TabLayout.Tab?) {
        }
    }

    override fun initListener() {
        // Clicks on the filter button reach onClick below.
        setOnClick(vb.tvScreening)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Confirm stores the four criteria and reset clears the keyword and criteria, and each
            // then refreshes the current page. Reset clears the box first, which fires the text
            // watcher with an empty string, and then overwrites the keyword with null.
            R.id.tv_screening -> {
                // 筛选
                if (mTipPopupOrderScreening == null) {
                    //按钮的点击事件
                    mTipPopupOrderScreening =
                        TipPopupOrderScreening(
                            this,
                            vb.llSearch,
                            onConfirm = { orderStart, orderEnd, addressStart, addressEnd ->
                                mViewModel.setOrderStart(orderStart)
                                mViewModel.setOrderEnd(orderEnd)
                                mViewModel.setAddressStart(addressStart)
                                mViewModel.setAddressEnd(addressEnd)
                                // 刷新数据
                                refreshData()
                            },
                            onReset = {
                                vb.etSearch.setText("")
                                mViewModel.setEtSearchData(null)
                                mViewModel.setOrderStart(null)
                                mViewModel.setOrderEnd(null)
                                mViewModel.setAddressStart(null)
                                mViewModel.setAddressEnd(null)
                                // 刷新数据
                                refreshData()
                            }
                        )
                }
                // Shown on every click, including the first one that creates it.
                mTipPopupOrderScreening?.showPop()
            }
        }
    }

    /**
     * 刷新数据
     */
    fun refreshData() {
        // The posted string names the list for the open page, and an index outside 0 to 2 posts
        // nothing.
        when (vb.viewPager.currentItem) {
            0 -> {
                // 派单的订单
                eventViewModel.refreshData.value = "OrderManagerFragment"
            }
            1 -> {
                // 货源单的订单
                eventViewModel.refreshData.value = "GoodsOrderManagerFragment"
            }
            2 -> {
                // 合同单的订单
                eventViewModel.refreshData.value = "ContractOrderManagerFragment"
            }
        }
    }

    override fun createObserver() {
    }

    override fun initData() {
    }
}
