/*
 * Shows two summaries side by side: approved amounts listed by type with a grand total, and the
 * training plan with a completed count. initData asks the view model for both lists, and each
 * LiveData observer fills its adapter, writes its summary line and toggles its empty label.
 * Tapping the inspection entry opens the vehicle inspection page.
 */
package com.example.dangerouscargodriver.ui.activity.data

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.base.activity.BaseAmazingActivity
import com.example.dangerouscargodriver.databinding.ActivityDataCenterBinding
import com.example.dangerouscargodriver.ext.visibleOrGone
import com.example.dangerouscargodriver.ui.activity.data.adapter.ApprovalDataLegendAdapter
import com.example.dangerouscargodriver.ui.activity.data.adapter.ExaminationPlanAdapter
import com.example.dangerouscargodriver.viewmodel.DataCenterViewModel
import java.math.BigDecimal

/**
 * 数据中心：审批数据（已通过的报销按类型合计）和考培计划（员工培训完成情况），车检数据另页
 */
class DataCenterActivity : BaseAmazingActivity<ActivityDataCenterBinding, DataCenterViewModel>(
    ActivityDataCenterBinding::inflate
) {

    /**
     * Both adapters are created with the activity and bound once in initView; later data only
     * replaces their lists.
     */
    private val approvalAdapter = ApprovalDataLegendAdapter()
    private val planAdapter = ExaminationPlanAdapter()

    override fun initView(savedInstanceState: Bundle?) {
        vb.title.headTitle.text = "数据中心"
        vb.title.ibBack.setOnClickListener {
            finish()
        }
        vb.rvApproval.layoutManager = LinearLayoutManager(this)
        vb.rvApproval.adapter = approvalAdapter
        vb.rvPlan.layoutManager = LinearLayoutManager(this)
        vb.rvPlan.adapter = planAdapter
    }

    override fun initData() {
        // The two requests are independent, so each section updates as soon as its own list
        // arrives.
        mViewModel.approvalData()
        mViewModel.trainingPlan()
    }

    override fun createObserver() {
        mViewModel.approvalDataLiveData.observe(this) { list ->
            approvalAdapter.setList(list)
            // 合计按金额相加，金额不是数字的按 0 计
            val total = list.fold(BigDecimal.ZERO) { sum, it -> sum + (it.amount?.toBigDecimalOrNull() ?: BigDecimal.ZERO) }
            // stripTrailingZeros drops needless decimals: 12.50 + 7.50 sums to 20.00, which prints
            // as "20元" rather than "20.00元"; toPlainString keeps it from showing as 2E+1.
            vb.tvApprovalTotal.text = "${total.stripTrailingZeros().toPlainString()}元"
            vb.tvApprovalEmpty.visibleOrGone(list.isEmpty())
        }
        mViewModel.trainingPlanLiveData.observe(this) { list ->
            planAdapter.setList(list)
            // Only plan_status 1 counts as done: statuses [1, 0, 1] give "已完成 2/3 人"; an empty
            // list gives 0/0 and shows the empty label.
            vb.tvPlanSummary.text = "已完成 ${list.count { it.plan_status == 1 }}/${list.size} 人"
            vb.tvPlanEmpty.visibleOrGone(list.isEmpty())
        }
    }

    override fun initListener() {
        setOnClick(vb.tvInspection)
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.tv_inspection) startActivity(Intent(this, VehicleInspectionActivity::class.java))
    }
}
