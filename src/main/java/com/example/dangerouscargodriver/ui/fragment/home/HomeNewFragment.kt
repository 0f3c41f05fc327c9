/*
 * Home screen that turns the quick-link list from HomeViewModel into a tab strip and a ViewPager2
 * with one SecondLevelFragment page per link. lazyLoadData calls appInit and asks for the quick
 * links only if the LiveData has no value yet. The observer from createObserver then builds the
 * tab views, titles and pages in one pass. appInit also runs again each time the fragment becomes
 * visible. initView links the pager to the tab strip and asks for the notification permission.
 */
package com.example.dangerouscargodriver.ui.fragment.home

import android.Manifest
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.drake.statusbar.immersiveRes
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.adapter.ExamineVPAdapter
import com.example.dangerouscargodriver.appViewModel
import com.example.dangerouscargodriver.base.fragment.BaseAmazingFragment
import com.example.dangerouscargodriver.base.help.ViewPager2Delegate
import com.example.dangerouscargodriver.databinding.FragmentHomeNewBinding
import com.example.dangerouscargodriver.viewmodel.HomeViewModel
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions

class HomeNewFragment : BaseAmazingFragment<FragmentHomeNewBinding, HomeViewModel>(FragmentHomeNewBinding::inflate){

    override fun onResume() {
        super.onResume()
        // This runs on every resume, so the yellow status bar colour is set again whenever the
        // fragment returns to the foreground.
        requireActivity().immersiveRes(R.color.base_yellow, true)
    }

    override fun onFragmentVisibleChange(isVisible: Boolean) {
        if (isVisible) {
            appViewModel.appInit()
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        ViewPager2Delegate(vb.vpHome, vb.tabDsl)
        // ViewPager2 keeps up to four pages on each side of the current one alive.
        vb.vpHome.offscreenPageLimit = 4
        // Both callbacks are empty, so the result of the permission request does not change
        // anything here.
        XXPermissions.with(this)
            .permission(Manifest.permission.POST_NOTIFICATIONS)
            .request(object : OnPermissionCallback {
                override fun onGranted(permissions: MutableList<String>, all: Boolean) {

                }

                override fun onDenied(permissions: MutableList<String>, never: Boolean) {

                }
            })
    }

    override fun lazyLoadData() {
        appViewModel.appInit()
        // The quick links are fetched only while the LiveData is empty, so a later lazy load
        // reuses the list it already holds.
        if (mViewModel.mQuickLinkModelLiveDta.value == null) {
            mViewModel.getQuickLink()
        }
    }

    override fun createObserver() {
        mViewModel.mQuickLinkModelLiveDta.observe(viewLifecycleOwner) {
            val items = mutableListOf<String>()
            val fragements = mutableListOf<Fragment>()
            // Each model adds a title, a tab view and a page in the same order, so tab i and page
            // i come from the same link.
            for (quickLinkModel in it) {
                // A null name becomes an empty title in items, while the tab view gets the raw
                // null.
                items.add(quickLinkModel.name ?: "")
                vb.tabDsl.addView(tabItemText(quickLinkModel.name))
                fragements.add(SecondLevelFragment().newInstance(quickLinkModel))
            }
            vb.vpHome.adapter = ExamineVPAdapter(fragements, items, this)
            // Swipe paging is turned off for the pager.
            vb.vpHome.isUserInputEnabled = false
        }
    }

    private fun tabItemText(text: String?): TextView {
        val medicineItemText = TextView(requireContext())
        medicineItemText.text = text
        medicineItemText.textSize = 18f
        medicineItemText.gravity = Gravity.CENTER
        return medicineItemText
    }

    override fun initListener() {
    }


    override fun onClick(v: View) {
    }

}
