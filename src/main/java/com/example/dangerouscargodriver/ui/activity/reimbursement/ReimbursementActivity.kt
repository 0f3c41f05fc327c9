package com.example.dangerouscargodriver.ui.activity.reimbursement

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.adapter.ExamineListAdapter
import com.example.dangerouscargodriver.base.activity.BaseAmazingActivity
import com.example.dangerouscargodriver.databinding.ActivityReimbursementBinding
import com.example.dangerouscargodriver.ext.toast
import com.example.dangerouscargodriver.ext.visibleOrGone
import com.example.dangerouscargodriver.view.TipPopupTitleNewWindow
import com.example.dangerouscargodriver.viewmodel.ReimbursementViewModel

/**
 * 报销管理：我提交的、待我审批两页；"index" 为 1 时打开待我审批（有待审批角标时传入）
 */
class ReimbursementActivity : BaseAmazingActivity<ActivityReimbursementBinding, ReimbursementViewModel>(
    ActivityReimbursementBinding::inflate
) {

    private lateinit var examineAdapter: ExamineListAdapter

    override fun initView(savedInstanceState: Bundle?) {
        vb.title.headTitle.text = "报销管理"
        vb.title.ibBack.setOnClickListener {
            finish()
        }
        vb.rvList.layoutManager = LinearLayoutManager(this)
        examineAdapter = ExamineListAdapter(mViewModel.type)
        vb.rvList.adapter = examineAdapter
        // 有审批权的单子显示同意、驳回
        examineAdapter.addChildClickViewIds(R.id.tv_agree, R.id.tv_reject)
        examineAdapter.setOnItemChildClickListener { _, view, position ->
            val item = examineAdapter.data[position]
            when (view.id) {
                R.id.tv_agree -> TipPopupTitleNewWindow(
                    this, "提示", "确认同意该报销吗？",
                    { mViewModel.approvalHandle(item.approval_id, 1) }, "同意", "取消"
                ).showPopupWindow()
                R.id.tv_reject -> rejectDialog(item.approval_id)
            }
        }
        // 自己提交、审批中的单子可以撤销
        examineAdapter.setOnItemClickListener { _, _, position ->
            val item = examineAdapter.data[position]
            if (mViewModel.type == 1 && item.approval_status_id == 1) {
                TipPopupTitleNewWindow(
                    this, "提示", "确认撤销该报销吗？",
                    { mViewModel.approvalHandle(item.approval_id, 3) }, "撤销", "取消"
                ).showPopupWindow()
            }
        }
        selectTab(if (intent.getIntExtra("index", 0) == 1) 2 else 1)
    }

    override fun initData() {
    }

    override fun onRestart() {
        super.onRestart()
        // 提交报销返回后刷新
        mViewModel.approvalList()
    }

    override fun createObserver() {
        mViewModel.approvalListLiveData.observe(this) {
            examineAdapter.setList(it)
            vb.tvEmpty.visibleOrGone(it.isEmpty())
        }
    }

    override fun initListener() {
        setOnClick(vb.tvMine, vb.tvApprove, vb.tvAdd)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_mine -> selectTab(1)
            R.id.tv_approve -> selectTab(2)
            R.id.tv_add -> startActivity(Intent(this, ReimbursementFromListActivity::class.java))
        }
    }

    private fun selectTab(type: Int) {
        mViewModel.type = type
        examineAdapter.type = type
        vb.tvMine.setBackgroundColor(ContextCompat.getColor(this, if (type == 1) R.color.tools_tab_checked else R.color.white))
        vb.tvApprove.setBackgroundColor(ContextCompat.getColor(this, if (type == 2) R.color.tools_tab_checked else R.color.white))
        mViewModel.approvalList()
    }

    /**
     * 驳回需填写理由
     */
    private fun rejectDialog(approvalId: Int?) {
        val input = EditText(this).apply { hint = "请输入驳回理由" }
        AlertDialog.Builder(this)
            .setTitle("驳回报销")
            .setView(input)
            .setNegativeButton("取消", null)
            .setPositiveButton("驳回") { _, _ ->
                val reason = input.text.toString().trim()
                if (reason.isEmpty()) {
                    toast("请输入驳回理由")
                } else {
                    mViewModel.approvalHandle(approvalId, 2, reason)
                }
            }
            .show()
    }
}
