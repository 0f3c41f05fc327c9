/*
 * Shows the company's own profile and reloads companyInfo on every resume, so edits made in
 * CompanyNewDetailsActivity show on return. The edit button opens that page with the loaded co_id
 * and the edit flag.
 */
package com.example.dangerouscargodriver.ui.activity.company

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.bumptech.glide.Glide
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.base.activity.BaseAmazingActivity
import com.example.dangerouscargodriver.databinding.ActivityCompanyDetailsBinding
import com.example.dangerouscargodriver.viewmodel.CompanyDetailsViewModel

/**
 * 公司管理：本企业的信息，可进入企业信息编辑
 */
class CompanyDetailsActivity : BaseAmazingActivity<ActivityCompanyDetailsBinding, CompanyDetailsViewModel>(
    ActivityCompanyDetailsBinding::inflate
) {

    override fun initView(savedInstanceState: Bundle?) {
        vb.title.headTitle.text = "公司管理"
        vb.title.ibBack.setOnClickListener {
            finish()
        }
    }

    override fun initData() {
    }

    override fun onResume() {
        super.onResume()
        // 编辑返回后重新加载
        mViewModel.companyInfo()
    }

    override fun createObserver() {
        mViewModel.companyInfoLiveData.observe(this) {
            vb.tvCompanyName.text = it.co_name
            Glide.with(this).load(it.logo).into(vb.ivLogo)
            // Missing class, phone and creation time show "-", while missing truck and order
            // counts show 0.
            vb.tvClass.text = it.co_class_name ?: "-"
            vb.tvPhone.text = it.phone ?: "-"
            // 省市区与详细地址拼在一起，都没有时显示 "-"
            val address = listOfNotNull(it.province_name, it.city_name, it.town_name, it.address).joinToString("")
            vb.tvAddress.text = address.ifEmpty { "-" }
            vb.tvCreateTime.text = it.create_time ?: "-"
            vb.tvTruckCount.text = "${it.truck_count ?: 0}辆"
            vb.tvOrderCount.text = "${it.order_count ?: 0}单"
        }
    }

    override fun initListener() {
        setOnClick(vb.tvEdit)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_edit -> {
                //公司详情编辑，与管理工具里的入口相同
                startActivity(Intent(this, CompanyNewDetailsActivity::class.java).apply {
                    // Null if tapped before the first load, in which case the co_id extra is null.
                    putExtra("co_id", mViewModel.companyInfoLiveData.value?.co_id)
                    // Any non-null value works: CompanyNewDetailsActivity only checks that the
                    // extra is present.
                    putExtra("edit", "edit")
                })
            }
        }
    }
}
