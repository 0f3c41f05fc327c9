/*
 * Lists the company's fuel consumption configurations. It opens
 * FuelConsumptionConfigurationActivity to edit one (passing its cost_id) or to add one (with no
 * extra). The list is fetched in onResume, so it loads on first show and again each time the user
 * comes back. costListLiveData replaces the adapter data and toggles the empty hint.
 */
package com.example.dangerouscargodriver.ui.activity.cost

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.base.activity.BaseAmazingActivity
import com.example.dangerouscargodriver.bean.CostConfigModel
import com.example.dangerouscargodriver.databinding.ActivityCostManagementBinding
import com.example.dangerouscargodriver.ext.visibleOrGone
import com.example.dangerouscargodriver.viewmodel.CostManagementViewModel

/**
 * 成本管理：企业的油耗配置及其车辆；点一项修改或删除，也可新增
 */
class CostManagementActivity : BaseAmazingActivity<ActivityCostManagementBinding, CostManagementViewModel>(
    ActivityCostManagementBinding::inflate
) {

    private val costAdapter = CostAdapter()

    override fun initView(savedInstanceState: Bundle?) {
        vb.title.headTitle.text = "成本管理"
        vb.title.ibBack.setOnClickListener {
            finish()
        }
        vb.rvList.layoutManager = LinearLayoutManager(this)
        vb.rvList.adapter = costAdapter
        // Edit mode is chosen by the presence of cost_id, taken from the clicked row of the
        // current data.
        costAdapter.setOnItemClickListener { _, _, position ->
            startActivity(Intent(this, FuelConsumptionConfigurationActivity::class.java).putExtra("cost_id", costAdapter.data[position].cost_id))
        }
    }

    /**
     * Left empty because onResume does the loading.
     */
    override fun initData() {
    }

    override fun onResume() {
        super.onResume()
        mViewModel.costList()
    }

    override fun createObserver() {
        mViewModel.costListLiveData.observe(this) {
            costAdapter.setList(it)
            vb.tvEmpty.visibleOrGone(it.isEmpty())
        }
    }

    override fun initListener() {
        setOnClick(vb.tvAdd)
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.tv_add) startActivity(Intent(this, FuelConsumptionConfigurationActivity::class.java))
    }

    private class CostAdapter : BaseQuickAdapter<CostConfigModel, BaseViewHolder>(R.layout.item_tools_text) {
        /**
         * Any cost_type_id other than 1, including null, uses the single combined text. Example:
         * type 1 with values 35 and 25 gives "重载35L/百公里  空载25L/百公里".
         */
        override fun convert(holder: BaseViewHolder, item: CostConfigModel) {
            // 类型 1 有重载、空载两个值，类型 2 只有综合油耗
            val value = if (item.cost_type_id == 1) {
                "重载${item.value_one}L/百公里  空载${item.value_two}L/百公里"
            } else {
                "综合${item.value_one}L/百公里"
            }
            // Null truck numbers are dropped and the rest joined with "、". A null truck list
            // leaves just "车辆：". Example: trucks A1 and B2 give "车辆：A1、B2".
            holder.setText(R.id.tv_title, item.cost_name)
                .setText(R.id.tv_status, item.cost_type_name)
                .setText(R.id.tv_content, value)
                .setText(R.id.tv_time, "车辆：${item.truck_list?.mapNotNull { it.truck_no }?.joinToString("、") ?: ""}")
        }
    }
}
