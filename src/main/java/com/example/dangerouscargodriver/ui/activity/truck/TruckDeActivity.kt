/*
 * Shows one truck's details, identified by the tid extra, and lets the user delete it. initData
 * requests the detail. The observer fills the text fields, showing - for missing values, and
 * places a VehicleDataFragment in fl_data when count is present. Deletion goes through a
 * confirmation popup to delTruck, and the screen closes once delTruckLiveData delivers true.
 */
package com.example.dangerouscargodriver.ui.activity.truck

import android.os.Bundle
import android.view.View
import com.bumptech.glide.Glide
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.base.activity.BaseAmazingActivity
import com.example.dangerouscargodriver.databinding.ActivityTruckDeBinding
import com.example.dangerouscargodriver.ext.gone
import com.example.dangerouscargodriver.ui.activity.truck.fragment.VehicleDataFragment
import com.example.dangerouscargodriver.view.TipPopupTitleNewWindow
import com.example.dangerouscargodriver.viewmodel.TruckDeViewModel

/**
 * 车辆详情：车辆信息和运营数据。"tid" 为车辆id；"gone" 为 true 时（司机查看自己绑定的车辆）不显示删除
 */
class TruckDeActivity : BaseAmazingActivity<ActivityTruckDeBinding, TruckDeViewModel>(
    ActivityTruckDeBinding::inflate
) {

    private val tid by lazy { intent.getStringExtra("tid") }

    override fun initView(savedInstanceState: Bundle?) {
        vb.title.headTitle.text = "车辆详情"
        vb.title.ibBack.setOnClickListener {
            finish()
        }
        // The delete button stays visible unless the boolean extra gone is true. A missing extra
        // defaults to false.
        if (intent.getBooleanExtra("gone", false)) {
            vb.tvDelete.gone()
        }
    }

    override fun initData() {
        mViewModel.truckDetail(tid)
    }

    override fun createObserver() {
        mViewModel.truckInfoLiveData.observe(this) {
            Glide.with(this).load(it.truckPhoto).into(vb.ivTruck)
            vb.tvTruckNo.text = it.truckNo
            vb.tvTruckType.text = it.truckTypeName ?: "-"
            vb.tvWeight.text = if (it.weight != null) "${it.weight}吨" else "-"
            vb.tvLength.text = if (it.length != null) "${it.length}米" else "-"
            // Joins the non-null class names with 、, for example two classes named A and B give
            // A、B. When there are no names the field shows -.
            vb.tvSgClass.text = it.sgClass.mapNotNull { c -> c.name }.joinToString("、").ifEmpty { "-" }
            // replace, rather than add, keeps a single fragment in fl_data if the detail is
            // delivered again. commitAllowingStateLoss lets the commit run even after the activity
            // state has been saved.
            it.count?.let { count ->
                supportFragmentManager.beginTransaction()
                    .replace(R.id.fl_data, VehicleDataFragment().newInstance(count))
                    .commitAllowingStateLoss()
            }
        }
        mViewModel.delTruckLiveData.observe(this) {
            // A false result keeps the screen open.
            if (it) finish()
        }
    }

    override fun initListener() {
        setOnClick(vb.tvDelete)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_delete -> TipPopupTitleNewWindow(
                this, "提示", "请确认是否删除该车辆",
                { mViewModel.delTruck(tid) }, "确定", "取消"
            ).showPopupWindow()
        }
    }
}
