/*
 * Hosts two VehicleFragment pages, type 0 for selling and type 1 for buying, in a ViewPager2 given
 * to ViewPager2Delegate together with the tab layout.
 */
package com.example.dangerouscargodriver.ui.fragment.home

import android.os.Bundle
import android.view.View
import com.example.dangerouscargodriver.adapter.ExamineVPAdapter
import com.example.dangerouscargodriver.base.fragment.BaseAmazingFragment
import com.example.dangerouscargodriver.base.help.ViewPager2Delegate
import com.example.dangerouscargodriver.databinding.FragmentVehicleSaleBinding
import com.example.dangerouscargodriver.viewmodel.VehicleSaleViewModel

/**
 * 说明 : 车辆售卖
 */
class VehicleSaleFragment : BaseAmazingFragment<FragmentVehicleSaleBinding, VehicleSaleViewModel>(FragmentVehicleSaleBinding::inflate) {
    override fun initView(savedInstanceState: Bundle?) {
        vb.apply {
            ViewPager2Delegate(vpVehicle, tabDsl)
            // Page order follows title order: index 0 is selling information and index 1 is buying
            // information.
            vpVehicle.adapter = ExamineVPAdapter(
                arrayListOf(
                    VehicleFragment().newInstance(0),
                    VehicleFragment().newInstance(1)
                ), arrayListOf("卖车信息","买车信息"), this@VehicleSaleFragment
            )
            // Swiping between the two pages is turned off by disabling user input on the pager.
            vpVehicle.isUserInputEnabled = false
        }
    }

    override fun initListener() {

    }

    override fun lazyLoadData() {}

    override fun onClick(v: View?) {}
}
