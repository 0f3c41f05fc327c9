/*
 * Shows one reimbursement approval and lets the viewer act on it. Loading is chained: initData
 * requests the trade config, and that observer reads the ExamineApproveModel extra and requests
 * the approval detail. The detail observer then rebuilds the list and sets the action buttons, so
 * the trade config is already present when the certificate button is decided. A refresh event
 * repeats the detail request, and the receipt LiveData opens either a photo viewer or a web page.
 * Clicks open the opinion screen, fetch the receipt, or reopen the reimbursement form for
 * resubmission.
 */
package com.example.dangerouscargodriver.ui.activity.reimbursement

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.angcyo.dsladapter.DslAdapter
import com.angcyo.dsladapter.DslItemDecoration
import com.angcyo.dsladapter.dslItem
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.appViewModel
import com.example.dangerouscargodriver.eventViewModel
import com.example.dangerouscargodriver.base.activity.BaseAmazingActivity
import com.example.dangerouscargodriver.bean.ExamineApproveModel
import com.example.dangerouscargodriver.databinding.ActivityExamineDetailsBinding
import com.example.dangerouscargodriver.ext.gone
import com.example.dangerouscargodriver.ext.visible
import com.example.dangerouscargodriver.ext.visibleOrGone
import com.example.dangerouscargodriver.ui.activity.resource.dispatch.order.PoundOwnCapacityReimbursementActivity
import com.example.dangerouscargodriver.ui.html.InvoiceActivity
import com.example.dangerouscargodriver.utils.photoviewer.PhotoViewerActivity
import com.example.dangerouscargodriver.view.TipPopupTitleNewWindow
import com.example.dangerouscargodriver.viewmodel.ExamineDetailsViewModel
import androidx.recyclerview.widget.LinearLayoutManager
import com.example.dangerouscargodriver.ui.activity.reimbursement.adapter.ReimbursementSection
import com.example.dangerouscargodriver.ui.activity.reimbursement.fragment.ApproveItem
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter
import java.math.BigDecimal

class ExamineDetailsActivity : BaseAmazingActivity<ActivityExamineDetailsBinding, ExamineDetailsViewModel>(
    ActivityExamineDetailsBinding::inflate
) {
    /**
     * A single adapter is reused for every detail load; the detail observer clears it and fills it
     * again each time.
     */
    var dslAdapter = DslAdapter()

    override fun initView(savedInstanceState: Bundle?) {
        vb.title.headTitle.text = "费用报销"
        vb.title.ibBack.setOnClickListener { finish() }
        vb.rvDsl.layoutManager = LinearLayoutManager(this)
        vb.rvDsl.adapter = dslAdapter
        DslItemDecoration().attachToRecyclerView(vb.rvDsl)
        // The list starts with no items; content is added only once the approval detail arrives.
        dslAdapter.render {
        }
    }

    override fun initData() {
        mViewModel.getTradeConfig()
    }

    override fun createObserver() {
        // The detail request waits for the trade config so that trade_proof can be read later. If
        // the extra is missing, no detail is ever requested.
        mViewModel.tradeConfigLiveData.observe(this) {
            intent.getParcelableExtra<ExamineApproveModel>("ExamineApproveModel")?.apply {
                mViewModel.getApprovalDetail(approval_id)
            }
        }
        mViewModel.approvalDetailModel.observe(this) {
            /**
            pay_type_id	Int	支付方式类型标识 127支付宝 126银行转账 128微信
            pay_type_name	String	支付方式类型名称
             */
            dslAdapter.clearAllItems()
            // Items are cleared just before this call, so a refresh or a repeated trade config
            // emission replaces the list instead of appending a second copy.
            dslAdapter.render {
                dslItem(R.layout.item_examine_details_title) {
                    itemBindOverride = ApprovalTitleItemRenderer(it)
                }
                // 各项费用及凭证，点凭证看大图
                dslItem(R.layout.item_credentials) {
                    // The total sums every cost amount as a BigDecimal, counting null or
                    // unparsable amounts as zero. For example, "12.50", "abc" and null give 12.50.
                    // toPlainString keeps the result out of exponent form, and a null cost_list
                    // leaves the field empty.
                    itemBindOverride = { itemHolder, _, _, _ ->
                        itemHolder.tv(R.id.tv_sum)?.text = it.cost_list?.sumOf { cost -> cost.amount?.toBigDecimalOrNull() ?: BigDecimal.ZERO }?.toPlainString()
                        itemHolder.rv(R.id.rv_voucher)?.layoutManager = LinearLayoutManager(this@ExamineDetailsActivity)
                        itemHolder.rv(R.id.rv_voucher)?.adapter = SectionedRecyclerViewAdapter().apply {
                            // Each cost becomes its own section; tapping a proof opens only that
                            // file path in the photo viewer, at index 0.
                            it.cost_list?.forEach { cost ->
                                addSection(ReimbursementSection(cost) { proof ->
                                    PhotoViewerActivity.startPhotoViewerActivity(this@ExamineDetailsActivity, arrayListOf(proof.file_path.toString()), 0)
                                })
                            }
                        }
                    }
                }
                dslItem(R.layout.item_examine_details_payee) {
                    // The renderer receives the item itself as this, so it can set that item's
                    // bottom spacing.
                    itemBindOverride = ApprovalPayeeItemRenderer(it, this, this@ExamineDetailsActivity)
                }
                // 审批人及其意见
                ApproveItem()() {
                    setMApprovalDetailModel(it)
                }
            }
            // 已驳回且由当前用户提交时可重新提交
            if (it.approval_status_id == 2 && it.submit_staff_id.toString() == appViewModel.mUserInfo.value?.roleInfo?.staff_id) {
                // The staff id is compared as text against the logged-in user's role staff_id.
                // Missing user info never matches, so the else branch runs in that case.
                vb.tvResubmit.visible()
                vb.flCertificate.gone()
            } else {
                vb.tvResubmit.gone() 
                // The reject and agree buttons show when approval_power is null or any value other
                // than 0; a value of 0 hides both.
                vb.tvRejected.visibleOrGone(it.approval_power == null || it.approval_power != 0)
                vb.tvAgree.visibleOrGone(it.approval_power == null || it.approval_power != 0)
                // With approval_power 0, the certificate button shows only for status 3 with pay
                // type 126 and trade_proof equal to 1. For example, status 3 with type 127 hides
                // it. Any status other than 3 also hides llChick.
                if (it.approval_power == 0) {
                    if (it.approval_status_id == 3 && it.pay_type_id == 126)
                        vb.flCertificate.visibleOrGone(mViewModel.tradeConfigLiveData.value?.trade_proof == 1)
                    else if (it.approval_status_id == 3) {
                        vb.flCertificate.gone()
                    } else {
                        vb.flCertificate.gone()
                        vb.llChick.gone()
                    }
                } else
                    vb.flCertificate.gone()
            }
        }

        // An outside refresh event re-requests the detail for the same approval, which re-renders
        // the screen through the detail observer.
        eventViewModel.refreshExamineDetailsEvent.observe(this) {
            intent.getParcelableExtra<ExamineApproveModel>("ExamineApproveModel")?.apply {
                mViewModel.getApprovalDetail(approval_id)
            }
        }

        mViewModel.elecReceiptLiveData.observe(this) {
            // receipt_type is compared as text. A value of 2 opens receipt_url as an image. Any
            // other value, including a missing key that becomes the text null, opens the URL in
            // InvoiceActivity under the url extra.
            if (it["receipt_type"].toString() == "2") {
                //图片凭证
                PhotoViewerActivity.startPhotoViewerActivity(
                    this,
                    arrayListOf(it["receipt_url"].toString()),
                    0
                )
            } else {
                val bundle = Intent(this, InvoiceActivity::class.java)
                bundle.putExtra("url",  it["receipt_url"].toString())
                startActivity(bundle)
            }
        }
    }

    override fun initListener() {
        // Routes all four action views to onClick below.
        setOnClick(vb.tvRejected, vb.tvAgree, vb.flCertificate, vb.tvResubmit)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Reject and agree both forward the original ExamineApproveModel extra to
            // OpinionActivity; only the type text differs between them.
            R.id.tv_rejected -> {
                val bundle = Intent(this, OpinionActivity::class.java)
                bundle.putExtra(
                    "data",
                    intent.getParcelableExtra<ExamineApproveModel>("ExamineApproveModel")
                )
                bundle.putExtra("type", "驳回")
                startActivity(bundle)
            }
            R.id.tv_agree -> {
                val bundle = Intent(this, OpinionActivity::class.java)
                bundle.putExtra(
                    "data",
                    intent.getParcelableExtra<ExamineApproveModel>("ExamineApproveModel")
                )
                bundle.putExtra("type", "同意")
                startActivity(bundle)
            }
            R.id.fl_certificate -> {
                // If the detail has not loaded, the text null is sent as the approval id.
                mViewModel.getElecReceipt(
                     mViewModel.approvalDetailModel.value?.approval_id.toString()
                    )
            }
            R.id.tv_resubmit -> {
                 // The elvis operator binds tighter than ==, so a null detail, a null type id or a
                 // type id of 0 all take the prompt path. The popup's confirm action then opens
                 // the form the same way the else branch does.
                 if (  mViewModel.approvalDetailModel.value?.approval_type_id ?: 0 == 0)
                     TipPopupTitleNewWindow(this, "提示","当前报销单类型已改变或删除,请重新填写",{
                         finish()
                         // finish is called first so that this screen leaves the back stack. The
                         // form then gets type 1 and the whole detail model under resubmit.
                         val bundle = Intent(
                             this,
                             PoundOwnCapacityReimbursementActivity::class.java
                         )
                         bundle.putExtra(
                             "type",
                             1
                         )
                         bundle.putExtra(
                             "resubmit",
                              mViewModel.approvalDetailModel.value
                         )
                         startActivity(bundle)
                     },"去填写","取消").showPopupWindow()
                else {
                     finish()
                     val bundle = Intent(
                         this,
                         PoundOwnCapacityReimbursementActivity::class.java
                     )
                     bundle.putExtra(
                         "type",
                         1
                     )
                     bundle.putExtra(
                         "resubmit",
                          mViewModel.approvalDetailModel.value
                     )
                     startActivity(bundle)
                 }
            }
        }
    }
}
