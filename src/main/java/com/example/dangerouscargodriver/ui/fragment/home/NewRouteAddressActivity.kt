/*
 * Shows a cargo route in two passes. initView fills the cities and goods at once from the
 * "sg_info" list item, initData asks NewRouteAddressViewModel for the detail by sg_id, and
 * createObserver overwrites those fields and adds full addresses, distance, weight and load time.
 * The detail button checks login first, then opens ResourceDetailActivity for the same id.
 */
package com.example.dangerouscargodriver.ui.fragment.home

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.base.activity.BaseAmazingActivity
import com.example.dangerouscargodriver.bean.SgListBean
import com.example.dangerouscargodriver.databinding.ActivityNewRouteAddressBinding
import com.example.dangerouscargodriver.entry.controller.AuthController
import com.example.dangerouscargodriver.ui.activity.order_now.ResourceDetailActivity
import com.example.dangerouscargodriver.ui.dialog.NotLoggedInDialog
import com.example.dangerouscargodriver.utils.dlcIsNotEmpty
import com.example.dangerouscargodriver.viewmodel.NewRouteAddressViewModel

/**
 * 货源的路线：装货地 → 卸货地、距离，与货物、装货时间；可查看货源详情。
 * "sg_info" 为货源列表的一项，详情从后台取。
 */
class NewRouteAddressActivity :
    BaseAmazingActivity<ActivityNewRouteAddressBinding, NewRouteAddressViewModel>(ActivityNewRouteAddressBinding::inflate) {

    /**
     * A missing extra gives null; sgDetail is then called with a null id.
     */
    private val sgInfo by lazy { intent.getSerializableExtra("sg_info") as SgListBean? }

    override fun initView(savedInstanceState: Bundle?) {
        vb.title.headTitle.text = "货源路线"
        vb.title.ibBack.setOnClickListener { finish() }
        //列表里已有的先显示
        sgInfo?.address_info?.let {
            vb.tvFromCity.text = it.from_city ?: ""
            vb.tvToCity.text = it.to_city ?: ""
        }
        sgInfo?.base_info?.let {
            // listOfNotNull drops missing parts, e.g. name "X" with a null class shows "X".
            vb.tvGoods.text = listOfNotNull(it.sg_name, it.sg_class_name).joinToString(" ")
        }
    }

    override fun initData() {
        mViewModel.sgDetail(sgInfo?.base_info?.sg_id)
    }

    override fun initListener() {
        setOnClick(vb.tvDetail)
    }

    override fun createObserver() {
        mViewModel.sgDetailLiveData.observe(this) { bean ->
            bean.addressInfo?.let {
                vb.tvFromCity.text = it.fromCity ?: ""
                vb.tvToCity.text = it.toCity ?: ""
                // Parts are joined with no separator and nulls dropped, e.g. province "P", city
                // "C", null town, info "I" gives "PCI".
                vb.tvFromAddress.text = listOfNotNull(it.fromProvince, it.fromCity, it.fromTown, it.fromInfo).joinToString("")
                vb.tvToAddress.text = listOfNotNull(it.toProvince, it.toCity, it.toTown, it.toInfo).joinToString("")
                // The distance text appears only when dlcIsNotEmpty passes; otherwise the field is
                // blank.
                vb.tvDistance.text = if (it.distance.dlcIsNotEmpty()) "全程约${it.distance}公里" else ""
            }
            bean.baseInfo?.let {
                // Weight gets the ton suffix, e.g. name "A", class "B", weight 10 gives "A B 10吨".
                vb.tvGoods.text = listOfNotNull(it.sgName, it.sgClassName, it.sgWeight?.let { w -> "${w}吨" }).joinToString(" ")
                vb.tvLoadTime.text = it.loadStartTime ?: ""
            }
        }
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.tv_detail) {
            // Without login only the login dialog opens.
            if (!AuthController.Instance().checkLogin()) {
                NotLoggedInDialog().show(supportFragmentManager, "NotLoggedInDialog")
                return
            }
            // The id goes through a string template, so a null id is sent as the text "null".
            startActivity(
                Intent(this, ResourceDetailActivity::class.java)
                    .putExtra("sgId", "${sgInfo?.base_info?.sg_id}")
                    .putExtra("show", true)
                    .putExtra("type", "1")
            )
        }
    }
}
