/*
 * Shows a company's capacity totals and a per-truck-type list, both from a single view model call.
 * initData triggers capacity(). The observer writes each total with its unit, using 0 for null
 * fields. It then hands the nested list to CapacityAdapter and shows tvEmpty when that list is
 * null or empty. The only interaction is the back button.
 */
package com.example.dangerouscargodriver.ui.activity.transport

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.base.activity.BaseAmazingActivity
import com.example.dangerouscargodriver.bean.CapacityListModel
import com.example.dangerouscargodriver.databinding.ActivityTransportCapacityBinding
import com.example.dangerouscargodriver.ext.visibleOrGone
import com.example.dangerouscargodriver.viewmodel.TransportCapacityViewModel

/**
 * 运力管理：企业车辆的合计（空闲、运输中、总载重）、承运商数和按车型的运力
 */
class TransportCapacityActivity : BaseAmazingActivity<ActivityTransportCapacityBinding, TransportCapacityViewModel>(
    ActivityTransportCapacityBinding::inflate
) {

    private val capacityAdapter = CapacityAdapter()

    override fun initView(savedInstanceState: Bundle?) {
        vb.title.headTitle.text = "运力管理"
        vb.title.ibBack.setOnClickListener {
            finish()
        }
        vb.rvList.layoutManager = LinearLayoutManager(this)
        vb.rvList.adapter = capacityAdapter
    }

    override fun initData() {
        mViewModel.capacity()
    }

    override fun createObserver() {
        mViewModel.capacityLiveData.observe(this) {
            vb.tvTruckCount.text = "${it.truck_count ?: 0}辆"
            vb.tvIdleCount.text = "${it.idle_count ?: 0}辆"
            vb.tvTransitCount.text = "${it.transit_count ?: 0}辆"
            vb.tvWeightTotal.text = "${it.weight_total ?: 0}吨"
            vb.tvCarrierCount.text = "${it.carrier_count ?: 0}家"
            capacityAdapter.setList(it.list)
            // isNullOrEmpty makes both a null and an empty nested list show the empty view.
            vb.tvEmpty.visibleOrGone(it.list.isNullOrEmpty())
        }
    }

    override fun initListener() {
    }

    override fun onClick(v: View?) {
    }

    /**
     * Reuses the generic item_tools_text layout: the type name as title, idle over total trucks as
     * status (e.g. 空闲3/10辆), total weight as content, and the time field hidden.
     */
    private class CapacityAdapter : BaseQuickAdapter<CapacityListModel, BaseViewHolder>(R.layout.item_tools_text) {
        override fun convert(holder: BaseViewHolder, item: CapacityListModel) {
            holder.setText(R.id.tv_title, item.capacity_name)
                .setText(R.id.tv_status, "空闲${item.idle_count ?: 0}/${item.truck_count ?: 0}辆")
                .setText(R.id.tv_content, "总载重${item.weight ?: 0}吨")
                .setGone(R.id.tv_time, true)
        }
    }
}
