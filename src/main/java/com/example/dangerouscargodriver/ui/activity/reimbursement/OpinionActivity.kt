/*
 * Lets an approver confirm or reject a reimbursement. The action word comes in the "type" extra
 * and the ExamineApproveModel in the "data" extra. onClick on the confirm button does one of three
 * things, depending on the action, pay_info_require and pay_type_id: it calls the view model's
 * approvalHandle directly, requests approval details, or opens an offline payment dialog.
 * Observers close the screen after a successful handling or a close event naming
 * "PaymentOnlineDialog". They also open the online payment dialog when details arrive.
 */
package com.example.dangerouscargodriver.ui.activity.reimbursement

import android.os.Bundle
import android.os.Parcelable
import android.view.View

import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.base.activity.BaseAmazingActivity
import com.example.dangerouscargodriver.bean.ExamineApproveModel
import com.example.dangerouscargodriver.databinding.ActivityOpinionBinding
import com.example.dangerouscargodriver.eventViewModel
import com.example.dangerouscargodriver.ext.toast
import com.example.dangerouscargodriver.ui.dialog.PaymentOfflineDialog
import com.example.dangerouscargodriver.ui.dialog.PaymentOnlineDialog
import com.example.dangerouscargodriver.viewmodel.OpinionViewModel

class OpinionActivity : BaseAmazingActivity<ActivityOpinionBinding, OpinionViewModel>(ActivityOpinionBinding::inflate) {
    override fun initData() {
    }


    override fun initView(savedInstanceState: Bundle?) {
        vb.title.headTitle.text = "审批意见"
        vb.title.ibBack.setOnClickListener { finish() }
        // The title embeds the same "type" text that onClick later matches, so the button acts
        // only if the extra equals one of the two strings compared there.
        vb.tvTitle.text = "确认${intent.getStringExtra("type")}“报销”吗？"
    }

    override fun initListener() {
        setOnClick(vb.tvConfirm)
    }

    override fun createObserver() {
        // Only a true result acts: it shows a toast, closes the screen, then posts empty strings
        // to the two shared refresh events so their observers can reload.
        mViewModel.approvalHandleState.observe(this) {
            if (it) {
                "${intent.getStringExtra("type")}报销成功".toast()
                finish()
                eventViewModel.refreshApprovalList.value = ""
                eventViewModel.refreshExamineDetailsEvent.value = ""
            }
        }
        // Reached for pay type 126. The detail result supplies payee_bank_account_id, and the
        // other dialog arguments come again from the "data" extra and the current remarks text.
        mViewModel.approvalDetailLiveData.observe(this) {
            intent.getParcelableExtra<ExamineApproveModel>("data")?.let { bean ->
                PaymentOnlineDialog().newInstance(
                    vb.etRemarks.text.toString(),
                    bean.submit_staff_name,
                    bean.submit_staff_phone,
                    bean.total_amount ?: "",
                    bean.approval_id!!,
                    orderStatus = 0,
                    payee_channel = bean.payee_channel,
                    payee_bank_account_id = it.payee_bank_account_id,
                ).show(supportFragmentManager, "PaymentOnlineDialog")
            }
        }

        eventViewModel.namedCloseActivity.observe(this) {
            if (it == "PaymentOnlineDialog") {
                finish()
            }
        }
    }

    override fun onClick(p0: View?) {
        if (p0?.id == R.id.tv_confirm) {
            when (intent.getStringExtra("type")) {
                "同意" -> {
                    intent.getParcelableExtra<ExamineApproveModel>("data")?.let { bean ->
                        when (bean.pay_info_require) {
                            // When pay_info_require is 0, the request goes out at once with code
                            // 3, the remarks and no payment fields.
                            0 -> mViewModel.approvalHandle(
                                bean.approval_id!!,
                                3,
                                vb.etRemarks.text.toString(),
                                null,
                                null
                            )

                            else -> {
                                // Pay type 126 waits for details, which reach the
                                // approvalDetailLiveData observer. Types 127 and 128 open the
                                // offline dialog, where every !! field must be set. Any other
                                // value does nothing.
                                when (bean.pay_type_id) {
                                    126 -> {
                                        mViewModel.approvalDetail(bean.approval_id)
                                    }

                                    127, 128 -> {
                                        PaymentOfflineDialog().newInstance(
                                            vb.etRemarks.text.toString(),
                                            bean.pay_type_id!!,
                                            bean.submit_staff_name!!,
                                            bean.submit_staff_phone!!,
                                            bean.total_amount ?: "",
                                            bean.payee_qrcode!!,
                                            bean.payee_account!!,
                                            bean.approval_id!!,
                                        ).show(supportFragmentManager, "PaymentOnlineDialog")
                                    }
                                }
                            }

                        }
                    }
                }

                "驳回" -> {
                    // Rejection sends code 2 with the remarks, and the cast requires "data" to
                    // hold an ExamineApproveModel.
                    val approvalId = intent.getParcelableExtra<Parcelable>("data").let {
                        (it as ExamineApproveModel).approval_id!!
                    }
                    mViewModel.approvalHandle(
                        approvalId,
                        2,
                        vb.etRemarks.text.toString(),
                        null,
                        null
                    )
                }
            }
        }
    }
}
