/*
 * Shows vehicle inspection records filtered by a status code and an optional search text, both
 * sent to the view model's checkDrivingLogList. initData takes the starting status from the
 * launching intent, checks the matching radio button and loads with no search text. After that,
 * changing the radio selection or tapping search reloads with whatever is typed. Each list the
 * view model emits replaces the adapter contents.
 */
package com.example.dangerouscargodriver.ui.activity.data

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.drake.statusbar.immersiveRes
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.base.activity.BaseAmazingActivity
import com.example.dangerouscargodriver.databinding.ActivityVehicleInspectionBinding
import com.example.dangerouscargodriver.ui.activity.data.adapter.VehicleInspectionAdapter
import com.example.dangerouscargodriver.viewmodel.VehicleInspectionViewModel

/**
 *  车检数据列表
 */
class VehicleInspectionActivity : BaseAmazingActivity<ActivityVehicleInspectionBinding, VehicleInspectionViewModel>(
    ActivityVehicleInspectionBinding::inflate) {
    var mVehicleInspectionAdapter = VehicleInspectionAdapter()
    override fun initView(savedInstanceState: Bundle?) {
        vb.title.headTitle.text="车检数据"
        vb.title.ibBack.setOnClickListener { finish() }
        immersiveRes(R.color.base_yellow, true)
        vb.rvList.bindHeadScrollView(vb.swipeHorizontalView)
        vb.rvList.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        vb.rvList.adapter=mVehicleInspectionAdapter
        mVehicleInspectionAdapter.setEmptyView(R.layout.view_custom_empty)
        mVehicleInspectionAdapter.addFooterView(LayoutInflater.from(this).inflate(R.layout.layout_no_more, vb.rvList,false))
        // Each button maps to a status from 0 to 3. The status is stored on the view model first
        // so the reload that follows uses it, together with the current search text.
        vb.rgClick.setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                R.id.rb_all -> {
                    mViewModel.checkDrivingStatus = 0
                }
                R.id.rb_normal -> {
                    mViewModel.checkDrivingStatus = 1
                }
                R.id.rb_abnormal -> {
                    mViewModel.checkDrivingStatus = 2
                }
                R.id.rb_un_submit -> {
                    mViewModel.checkDrivingStatus = 3
                }
            }
            mViewModel.checkDrivingLogList(vb.etSearch.text.toString())
        }
    }

    override fun initData() {
        // Defaults to 0 when the extra is missing, and a value outside 0 to 3 checks no button but
        // is still used for the request. Checking a button here also fires the group's change
        // listener when one is registered, which starts its own request.
        mViewModel.checkDrivingStatus=intent.getIntExtra("checkDrivingStatus", 0)
        when(mViewModel.checkDrivingStatus){
            0->{
                vb.rbAll.isChecked=true
            }
            1->{
                vb.rbNormal.isChecked=true
            }
            2->{
                vb.rbAbnormal.isChecked=true
            }
            3->{
                vb.rbUnSubmit.isChecked=true
            }
        }
        mViewModel.checkDrivingLogList(null)
    }

    override fun createObserver() {
        mViewModel.checkDrivingLogListLiveData.observe(this){
            mVehicleInspectionAdapter.setList(it)
        }
    }

    override fun initListener() {
        setOnClick(vb.tvSearch)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_search -> {
                mViewModel.checkDrivingLogList(vb.etSearch.text.toString())
            }
        }
    }
}
