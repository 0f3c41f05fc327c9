package com.example.dangerouscargodriver.ui.activity.reimbursement

import android.os.Bundle
import android.text.InputType
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import com.example.dangerouscargodriver.base.activity.BaseAmazingActivity
import com.example.dangerouscargodriver.databinding.ActivityReimbursementFromListBinding
import com.example.dangerouscargodriver.ui.activity.reimbursement.adapter.ReimbursementFromListAdapter
import com.example.dangerouscargodriver.viewmodel.ReimbursementFromListViewModel

/**
 * 报销单：选择报销类型，填写金额和说明后提交审批
 */
class ReimbursementFromListActivity :
    BaseAmazingActivity<ActivityReimbursementFromListBinding, ReimbursementFromListViewModel>(
        ActivityReimbursementFromListBinding::inflate
    ) {

    private val typeAdapter = ReimbursementFromListAdapter()

    override fun initView(savedInstanceState: Bundle?) {
        vb.title.headTitle.text = "报销单"
        vb.title.ibBack.setOnClickListener {
            finish()
        }
        vb.rvList.layoutManager = LinearLayoutManager(this)
        vb.rvList.adapter = typeAdapter
        typeAdapter.setOnItemClickListener { _, _, position ->
            submitDialog(typeAdapter.data[position].name)
        }
    }

    override fun initData() {
        mViewModel.approvalTypes()
    }

    override fun createObserver() {
        mViewModel.approvalTypesLiveData.observe(this) {
            typeAdapter.setList(it)
        }
        mViewModel.saveApprovalLiveData.observe(this) {
            if (it) finish()
        }
    }

    override fun initListener() {
    }

    override fun onClick(v: View?) {
    }

    /**
     * 填写报销金额和说明，金额的校验由后台完成
     */
    private fun submitDialog(typeName: String?) {
        val amount = EditText(this).apply {
            hint = "报销金额（元）"
            inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
        }
        val remark = EditText(this).apply { hint = "报销说明（选填）" }
        val form = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(40, 20, 40, 0)
            addView(amount)
            addView(remark)
        }
        AlertDialog.Builder(this)
            .setTitle(typeName)
            .setView(form)
            .setNegativeButton("取消", null)
            .setPositiveButton("提交") { _, _ ->
                mViewModel.saveApproval(typeName, amount.text.toString().trim(), remark.text.toString().trim())
            }
            .show()
    }
}
