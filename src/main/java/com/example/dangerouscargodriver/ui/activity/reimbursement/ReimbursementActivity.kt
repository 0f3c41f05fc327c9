/*
 * Reimbursement overview with two tabs, "mine" (type 1) and "awaiting my approval" (type 2),
 * sharing one list. selectTab puts the tab type into both the view model and the adapter,
 * recolours the tabs and reloads. Tapping a row opens its details, agree/reject opens the opinion
 * screen with that choice, and the refresh event reloads the current tab.
 */
package com.example.dangerouscargodriver.ui.activity.reimbursement

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.adapter.ExamineListAdapter
import com.example.dangerouscargodriver.base.activity.BaseAmazingActivity
import com.example.dangerouscargodriver.databinding.ActivityReimbursementBinding
import com.example.dangerouscargodriver.eventViewModel
import com.example.dangerouscargodriver.ext.visibleOrGone
import com.example.dangerouscargodriver.viewmodel.ReimbursementViewModel

/**
 * 报销管理：我提交的、待我审批两页；"index" 为 1 时打开待我审批（有待审批角标时传入）
 */
class ReimbursementActivity : BaseAmazingActivity<ActivityReimbursementBinding, ReimbursementViewModel>(
    ActivityReimbursementBinding::inflate
) {

    /**
     * Created in initView because it needs the view model's type at construction.
     */
    private lateinit var examineAdapter: ExamineListAdapter

    override fun initView(savedInstanceState: Bundle?) {
        vb.title.headTitle.text = "报销管理"
        vb.title.ibBack.setOnClickListener {
            finish()
        }
        vb.rvList.layoutManager = LinearLayoutManager(this)
        examineAdapter = ExamineListAdapter(mViewModel.type)
        vb.rvList.adapter = examineAdapter
        // 有审批权的单子显示同意、驳回，填写审批意见后提交
        examineAdapter.addChildClickViewIds(R.id.tv_agree, R.id.tv_reject)
        examineAdapter.setOnItemChildClickListener { _, view, position ->
            startActivity(Intent(this, OpinionActivity::class.java).apply {
                putExtra("data", examineAdapter.data[position])
                // Any child click other than agree is treated as reject, which only covers the two
                // registered ids.
                putExtra("type", if (view.id == R.id.tv_agree) "同意" else "驳回")
            })
        }
        examineAdapter.setOnItemClickListener { _, _, position ->
            startActivity(Intent(this, ExamineDetailsActivity::class.java).putExtra("ExamineApproveModel", examineAdapter.data[position]))
        }
        // An "index" of 1 opens the approval tab; anything else, including no extra, opens the
        // mine tab.
        selectTab(if (intent.getIntExtra("index", 0) == 1) 2 else 1)
    }

    override fun initData() {
    }

    override fun createObserver() {
        mViewModel.approvalListLiveData.observe(this) {
            examineAdapter.setList(it)
            vb.tvEmpty.visibleOrGone(it.isEmpty())
        }
        // 提交、审批后刷新
        eventViewModel.refreshApprovalList.observe(this) {
            // Reloads with whatever tab type is currently set.
            mViewModel.approvalList()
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

    /**
     * The view model and the adapter must get the same type before the reload, so rows render for
     * the tab that was requested.
     */
    private fun selectTab(type: Int) {
        mViewModel.type = type
        examineAdapter.type = type
        vb.tvMine.setBackgroundColor(ContextCompat.getColor(this, if (type == 1) R.color.tools_tab_checked else R.color.white))
        vb.tvApprove.setBackgroundColor(ContextCompat.getColor(this, if (type == 2) R.color.tools_tab_checked else R.color.white))
        mViewModel.approvalList()
    }
}
