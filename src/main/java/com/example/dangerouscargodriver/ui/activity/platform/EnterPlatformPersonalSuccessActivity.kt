/*
 * Shows the outcome of a platform-entry application. initData asks the view model for the status
 * of the given audit_id, or with none, the latest. The observer maps audit_status to a headline, a
 * description and a list of detail rows.
 */
package com.example.dangerouscargodriver.ui.activity.platform

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import com.example.dangerouscargodriver.base.activity.BaseAmazingActivity
import com.example.dangerouscargodriver.databinding.ActivityEnterPlatformPersonalSuccessBinding
import com.example.dangerouscargodriver.databinding.ItemPagesRowBinding
import com.example.dangerouscargodriver.utils.dlcIsNotEmpty
import com.example.dangerouscargodriver.viewmodel.EnterPlatformViewModel

/**
 * 入驻申请已提交：显示申请的审核状态。
 * 打开时传 audit_id（提交后返回的申请 id，Int 或 String）；只传 special 时显示当前用户最近的申请。
 */
class EnterPlatformPersonalSuccessActivity :
    BaseAmazingActivity<ActivityEnterPlatformPersonalSuccessBinding, EnterPlatformViewModel>({
        ActivityEnterPlatformPersonalSuccessBinding.inflate(it)
    }) {

    override fun initView(savedInstanceState: Bundle?) {
        vb.title.headTitle.text = "入驻平台"
        vb.title.ibBack.setOnClickListener { finish() }
    }

    override fun initData() {
        // Reading the extra with get and toString turns an Int such as 57 into "57"; without the
        // extra the view model receives null.
        mViewModel.settledStatus(intent.extras?.get("audit_id")?.toString())
    }

    override fun initListener() {
        setOnClick(vb.tvDone)
    }

    override fun createObserver() {
        mViewModel.settledStatusLiveData.observe(this) {
            // A missing or non-numeric status is 0, which shows the no-application text and leaves
            // the detail list empty.
            val status = (it["audit_status"] as? Number)?.toInt() ?: 0
            vb.tvStatus.text = when (status) {
                1 -> "入驻申请已提交"
                2 -> "入驻成功"
                3 -> "入驻申请未通过"
                else -> "暂无入驻申请"
            }
            vb.tvDesc.text = when (status) {
                1 -> "平台将在1-3个工作日内完成审核，请留意消息通知"
                2 -> "您已成功入驻平台"
                // A rejection shows the server's audit_msg, or a generic resubmit hint when it is
                // absent.
                3 -> "${it["audit_msg"] ?: "请修改后重新提交"}"
                else -> ""
            }
            // Rows are cleared on each emission so repeated status updates do not stack.
            vb.llInfo.removeAllViews()
            if (status != 0) {
                vb.llInfo.addRow("审核状态", it["audit_status_name"]?.toString())
                vb.llInfo.addRow("入驻类型", it["settled_type_name"]?.toString())
                vb.llInfo.addRow("名称", it["co_name"]?.toString())
                vb.llInfo.addRow("联系人", it["contact"]?.toString())
                vb.llInfo.addRow("联系电话", it["phone"]?.toString())
                vb.llInfo.addRow("提交时间", it["create_time"]?.toString())
            }
        }
    }

    override fun onClick(v: View?) {
        if (v?.id == vb.tvDone.id) finish()
    }

    private fun LinearLayout.addRow(title: String, content: String?) {
        val row = ItemPagesRowBinding.inflate(layoutInflater, this, false)
        row.tvTitle.text = title
        // Content that dlcIsNotEmpty rejects is displayed as "-".
        row.tvContent.text = if (content.dlcIsNotEmpty()) content else "-"
        addView(row.root)
    }
}
