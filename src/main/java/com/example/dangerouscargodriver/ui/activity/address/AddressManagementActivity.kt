/*
 * Hosts two AddressManagementFragment pages in a ViewPager2 tied to a tab layout, one per address
 * type. Type 1 gives the loading-site list and type 2 the unloading-site list. The title and back
 * button are set here, and the other lifecycle hooks are left empty.
 */
package com.example.dangerouscargodriver.ui.activity.address

import android.os.Bundle
import android.view.View
import com.example.dangerouscargodriver.adapter.ActivityVPAdapter
import com.example.dangerouscargodriver.base.activity.BaseAmazingActivity
import com.example.dangerouscargodriver.base.help.ViewPager2Delegate
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.databinding.ActivityAddressManagementBinding

class AddressManagementActivity :
    BaseAmazingActivity<ActivityAddressManagementBinding, BaseViewModel>(
        ActivityAddressManagementBinding::inflate
    ) {
    override fun initView(savedInstanceState: Bundle?) {
        vb.title.headTitle.text = "装卸地管理"
        vb.title.ibBack.setOnClickListener { finish() }
        // Links the pager and the tab layout so that selecting a tab and swiping a page stay in
        // step.
        ViewPager2Delegate(vb.vpMain, vb.tabDsl)
        val fragmentList = ArrayList<AddressManagementFragment>()
        // newInstance builds a fresh fragment with the type in its arguments; the instance it is
        // called on is discarded, and the list order fixes page order.
        fragmentList.add(AddressManagementFragment().newInstance(1))
        fragmentList.add(AddressManagementFragment().newInstance(2))
        vb.vpMain.adapter = ActivityVPAdapter(fragmentList, null, this)
    }

    override fun initListener() {

    }

    override fun initData() {

    }

    override fun onClick(v: View?) {

    }
}
