/*
 * Reimbursement form chooser with an in-place editing mode. The loaded types fill typeAdapter;
 * tapping one opens the form with its name. Setting mode swaps the list to settingAdapter, which
 * holds editable copies plus any added blank rows and can be reordered by dragging. Save sends
 * settingAdapter's rows in their current order. Each time the types load, the list and the mode
 * are reset.
 */
package com.example.dangerouscargodriver.ui.activity.reimbursement

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.base.activity.BaseAmazingActivity
import com.example.dangerouscargodriver.bean.CostModel
import com.example.dangerouscargodriver.databinding.ActivityReimbursementFromListBinding
import com.example.dangerouscargodriver.ext.visibleOrGone
import com.example.dangerouscargodriver.ui.activity.reimbursement.adapter.ReimbursementFromListAdapter
import com.example.dangerouscargodriver.ui.activity.reimbursement.adapter.ReimbursementFromSettingAdapter
import com.example.dangerouscargodriver.ui.activity.resource.dispatch.order.PoundOwnCapacityReimbursementActivity
import com.example.dangerouscargodriver.viewmodel.ReimbursementFromListViewModel

/**
 * 报销单：选择报销类型后填写报销单；设置中可改名、增加、长按拖动排序企业的报销类型（管理员）
 */
class ReimbursementFromListActivity :
    BaseAmazingActivity<ActivityReimbursementFromListBinding, ReimbursementFromListViewModel>(
        ActivityReimbursementFromListBinding::inflate
    ) {

    private val typeAdapter = ReimbursementFromListAdapter()
    private val settingAdapter = ReimbursementFromSettingAdapter()

    override fun initView(savedInstanceState: Bundle?) {
        vb.title.headTitle.text = "报销单"
        vb.title.ibBack.setOnClickListener {
            finish()
        }
        vb.rvList.layoutManager = LinearLayoutManager(this)
        vb.rvList.adapter = typeAdapter
        typeAdapter.setOnItemClickListener { _, _, position ->
            startActivity(
                Intent(this, PoundOwnCapacityReimbursementActivity::class.java)
                    .putExtra("type", 1)
                    .putExtra("approval_type_name", typeAdapter.data[position].name)
            )
        }
        // Drag reordering changes settingAdapter's data order, and that order is what gets saved.
        settingAdapter.draggableModule.isDragEnabled = true
    }

    override fun initData() {
        mViewModel.approvalTypes()
    }

    override fun createObserver() {
        mViewModel.approvalTypesLiveData.observe(this) {
            typeAdapter.setList(it)
            // Each load of the types leaves setting mode and shows the plain list.
            setting(false)
        }
    }

    override fun initListener() {
        setOnClick(vb.tvSetting, vb.tvAddType, vb.tvSave)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_setting -> setting(true)
            // Adds a blank row with no field_id.
            R.id.tv_add_type -> settingAdapter.addData(CostModel())
            R.id.tv_save -> mViewModel.saveApprovalTypes(settingAdapter.data)
        }
    }

    /**
     * 设置时每个类型一行可编辑的名称，顺序即列表顺序
     */
    private fun setting(on: Boolean) {
        if (on) {
            // Built only when entering setting mode, from copies, so edits do not change
            // typeAdapter's rows until they are saved and reloaded.
            settingAdapter.setList(typeAdapter.data.map {
                CostModel().apply {
                    field_id = it.field_id
                    title = it.name
                }
            })
        }
        // Swaps the RecyclerView's adapter and toggles the buttons, so only one mode is visible at
        // a time.
        vb.rvList.adapter = if (on) settingAdapter else typeAdapter
        vb.tvSetting.visibleOrGone(!on)
        vb.llSetting.visibleOrGone(on)
    }
}
