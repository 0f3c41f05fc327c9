/*
 * Loads the user's trucks through costTruckList and renders one TruckItem per truck, preselecting
 * those whose tid is in "TruckIds". A tap toggles selection unless the truck belongs to a cost
 * configuration other than "cost_id". Confirm collects the truck model of every selected item and
 * posts the list to the shared selectVehicleEvent. The page finishes itself only when the "close"
 * extra is true.
 */
package com.example.dangerouscargodriver.ui.activity.select

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.angcyo.dsladapter.DslAdapter
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.base.activity.BaseAmazingActivity
import com.example.dangerouscargodriver.bean.TruckModelX
import com.example.dangerouscargodriver.databinding.ActivitySelectVehicleBinding
import com.example.dangerouscargodriver.eventViewModel
import com.example.dangerouscargodriver.ext.toast
import com.example.dangerouscargodriver.ext.visibleOrGone
import com.example.dangerouscargodriver.ui.activity.select.item.TruckItem
import com.example.dangerouscargodriver.viewmodel.SelectVehicleViewModel

/**
 * 选择车辆（多选）："TruckIds" 为已选的车，"cost_id" 为当前油耗配置（其他配置中的车不能选）；
 * 确定后经 selectVehicleEvent 交回，"close" 时关闭本页
 */
class SelectVehicleActivity : BaseAmazingActivity<ActivitySelectVehicleBinding, SelectVehicleViewModel>(
    ActivitySelectVehicleBinding::inflate
) {

    private val dslAdapter = DslAdapter()

    override fun initView(savedInstanceState: Bundle?) {
        vb.title.headTitle.text = "选择车辆"
        vb.title.ibBack.setOnClickListener { finish() }
        vb.rvList.layoutManager = LinearLayoutManager(this)
        vb.rvList.adapter = dslAdapter
    }

    override fun initData() {
        mViewModel.costTruckList()
    }

    override fun createObserver() {
        mViewModel.truckListLiveData.observe(this) { list ->
            val picked = intent.getIntegerArrayListExtra("TruckIds").orEmpty()
            // 0 is used when no cost_id was passed. Any truck whose cost_id is non-null and
            // different cannot then be selected.
            val costId = intent.getIntExtra("cost_id", 0)
            vb.tvEmpty.visibleOrGone(list.isEmpty())
            dslAdapter.render {
                clearItems()
                list.forEach { truck ->
                    +TruckItem().apply {
                        mTruckModel = truck
                        cost_id = costId
                        // Membership is by tid; a missing extra means nothing is preselected.
                        itemIsSelected = truck.tid in picked
                        itemClick = {
                            if (truck.cost_id != null && truck.cost_id != costId) {
                                toast("该车辆已在其他配置中")
                            } else {
                                itemIsSelected = !itemIsSelected
                                // Rebinds just this item so its selected look updates.
                                updateAdapterItem()
                            }
                        }
                    }
                }
            }
        }
    }

    override fun initListener() {
        setOnClick(vb.tvConfirm)
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.tv_confirm) {
            // Every adapter item is cast to TruckItem, and items whose model is null are dropped.
            val selected = dslAdapter.adapterItems.filter { it.itemIsSelected }.mapNotNullTo(arrayListOf<TruckModelX>()) { (it as TruckItem).mTruckModel }
            if (selected.isEmpty()) {
                toast("请选择车辆")
                return
            }
            // Setting value hands the whole list at once to observers of the shared event view
            // model.
            eventViewModel.selectVehicleEvent.value = selected
            // Without "close", the page stays open after confirming.
            if (intent.getBooleanExtra("close", false)) finish()
        }
    }
}
