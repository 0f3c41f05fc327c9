/*
 * Lists company trucks by status tab (idle or in transit) through one view model and shows a
 * tapped truck's details through a second one. selectTab stores the status, recolors both tabs,
 * hides the detail panel and reloads through truckNoSpread. A tap on a row that has a tid asks
 * detailsViewModel for both the truck info and its order. The panel becomes visible when the truck
 * info arrives, and the order line is filled separately when the order result comes in.
 */
package com.example.dangerouscargodriver.ui.activity.vehicle

import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.base.activity.BaseAmazingActivity
import com.example.dangerouscargodriver.bean.TruckModel
import com.example.dangerouscargodriver.databinding.ActivityVehicleDistributionBinding
import com.example.dangerouscargodriver.ext.gone
import com.example.dangerouscargodriver.ext.visible
import com.example.dangerouscargodriver.ext.visibleOrGone
import com.example.dangerouscargodriver.viewmodel.VehicleDistributionDetailsViewModel
import com.example.dangerouscargodriver.viewmodel.VehicleDistributionListViewModel

/**
 * 车辆去向：按空闲、运输中列出企业车辆；点一辆车在下方显示司机和占用它的订单
 */
class VehicleDistributionActivity :
    BaseAmazingActivity<ActivityVehicleDistributionBinding, VehicleDistributionListViewModel>(
        ActivityVehicleDistributionBinding::inflate
    ) {

    /**
     * 1 空闲 2 运输中
     */
    private var truckStatus = 1
    private val truckAdapter = TruckAdapter()
    /**
     * Lazy, so the second view model is created on first use, which is the addLoadingObserve call
     * in initView.
     */
    private val detailsViewModel by lazy {
        ViewModelProvider(this).get(VehicleDistributionDetailsViewModel::class.java)
    }

    override fun initView(savedInstanceState: Bundle?) {
        vb.title.headTitle.text = "车辆去向"
        vb.title.ibBack.setOnClickListener {
            finish()
        }
        // Registers the details model's loading state with this activity.
        addLoadingObserve(detailsViewModel)
        vb.rvList.layoutManager = LinearLayoutManager(this)
        vb.rvList.adapter = truckAdapter
        truckAdapter.setOnItemClickListener { _, _, position ->
            truckAdapter.data[position].tid?.let {
                detailsViewModel.getTruckInfo(it)
                detailsViewModel.getOrderList(it)
            }
        }
        // Starts on the idle tab, and this call performs the first load.
        selectTab(1)
    }

    override fun initData() {
    }

    override fun createObserver() {
        mViewModel.truckSpreadListLiveData.observe(this) {
            truckAdapter.setList(it)
            vb.tvEmpty.visibleOrGone(it.isNullOrEmpty())
        }
        detailsViewModel.truckModelLiveData.observe(this) {
            // The panel becomes visible only here. selectTab hides it again, so switching tabs
            // hides the previous truck's details.
            vb.llDetail.visible()
            vb.tvDetailTruck.text = "${it.truck_no ?: ""}  ${it.truck_type_name ?: ""}  ${it.weight ?: ""}吨"
            vb.tvDetailDriver.text = if (it.driver_name != null) "司机：${it.driver_name}  ${it.driver_phone ?: ""}" else "未绑定司机"
        }
        detailsViewModel.orderListLiveData.observe(this) {
            // 没有占用该车的订单时为空闲
            vb.tvDetailOrder.text = if (it == null) {
                "当前空闲"
            } else {
                val address = it.address_info?.firstOrNull()
                "订单 ${it.base_info?.order_number ?: ""}（${it.status_info?.order_status_name ?: ""}）\n" +
                        "${address?.from_city ?: ""} → ${address?.to_city ?: ""}  ${it.base_info?.sg_name ?: ""}"
            }
        }
    }

    override fun initListener() {
        setOnClick(vb.tvIdle, vb.tvTransit)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_idle -> selectTab(1)
            R.id.tv_transit -> selectTab(2)
        }
    }

    private fun selectTab(status: Int) {
        truckStatus = status
        vb.tvIdle.setBackgroundColor(ContextCompat.getColor(this, if (status == 1) R.color.tools_tab_checked else R.color.white))
        vb.tvTransit.setBackgroundColor(ContextCompat.getColor(this, if (status == 2) R.color.tools_tab_checked else R.color.white))
        // Hides the panel so details from one tab never stay under the other tab's list.
        vb.llDetail.gone()
        mViewModel.truckNoSpread(truckStatus)
    }

    private class TruckAdapter : BaseQuickAdapter<TruckModel, BaseViewHolder>(R.layout.item_tools_text) {
        override fun convert(holder: BaseViewHolder, item: TruckModel) {
            holder.setText(R.id.tv_title, item.truck_no)
                .setText(R.id.tv_status, item.truck_status_name)
                .setText(R.id.tv_content, "${item.truck_type_name ?: ""}  ${item.driver_name ?: "未绑定司机"}")
                .setText(
                    R.id.tv_time,
                    if (item.truck_status == 2) "${item.from_city ?: ""} → ${item.to_city ?: ""}" else ""
                )
        }
    }
}
