/*
 * Shows a truck team's profile. The team id from the "data" extra is passed to truckTeamDetail.
 * Each emitted detail model rebuilds the list as a phone item followed by an address item.
 */
package com.example.dangerouscargodriver.ui.activity.motorcade

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.angcyo.dsladapter.DslAdapter
import com.example.dangerouscargodriver.base.activity.BaseAmazingActivity
import com.example.dangerouscargodriver.databinding.ActivityMotorcadeDetailBinding
import com.example.dangerouscargodriver.module.ArouterConstant
import com.example.dangerouscargodriver.viewmodel.MotorcadeViewModel

/**
 * 车队资料：名称、联系人与电话，地址、简介和可运货物类别。由车队详情经 ARouter 打开，"data" 为车队id
 */
@Route(path = ArouterConstant.MotorcadeDetailActivity)
class MotorcadeDetailActivity : BaseAmazingActivity<ActivityMotorcadeDetailBinding, MotorcadeViewModel>(
    ActivityMotorcadeDetailBinding::inflate
) {
    private val dslAdapter = DslAdapter()

    override fun initView(savedInstanceState: Bundle?) {
        vb.title.headTitle.text = "车队资料"
        vb.title.ibBack.setOnClickListener { finish() }
        vb.rvDsl.layoutManager = LinearLayoutManager(this)
        vb.rvDsl.adapter = dslAdapter
    }

    override fun initData() {
        // A missing extra gives id 0, which is still sent to the view model.
        mViewModel.truckTeamDetail(intent.getIntExtra("data", 0))
    }

    override fun createObserver() {
        mViewModel.mTruckTeamDetailModelLiveData.observe(this) {
            dslAdapter.render {
                // Clearing first means a repeated emission replaces the two items instead of
                // appending another pair.
                clearItems()
                +ItemMotorcadePhone().apply { mTruckTeamDetailModel = it }
                +ItemMotorcadeAddress(this@MotorcadeDetailActivity).apply { setMTruckTeamDetailModel(it) }
            }
        }
    }

    override fun initListener() {
    }

    override fun onClick(v: View?) {
    }
}
