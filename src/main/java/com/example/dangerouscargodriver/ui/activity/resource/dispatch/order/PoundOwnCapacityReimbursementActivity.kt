/*
 * This reimbursement form is shown as a single credentials row holding the costs. It starts either
 * from a rejected approval's costs or from one blank cost named after the approval type. When the
 * row asks for a file, the target cost is remembered and a picker opens. The picked image is
 * uploaded through the view model, and its result is appended as a proof to that cost. Submitting
 * sends all costs plus payee account and remark, and a successful save signals the approval lists
 * and closes the page.
 */
package com.example.dangerouscargodriver.ui.activity.resource.dispatch.order

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.angcyo.dsladapter.DslAdapter
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.base.activity.BaseAmazingActivity
import com.example.dangerouscargodriver.bean.ApprovalDetailModel
import com.example.dangerouscargodriver.databinding.ActivityPoundOwnCapacityReimbursementBinding
import com.example.dangerouscargodriver.eventViewModel
import com.example.dangerouscargodriver.ui.activity.reimbursement.fragment.ItemCredentials
import com.example.dangerouscargodriver.utils.ImgVideoPickerUtils
import com.example.dangerouscargodriver.view.ActionSheet
import com.example.dangerouscargodriver.viewmodel.CostListModel
import com.example.dangerouscargodriver.viewmodel.CostProof
import com.example.dangerouscargodriver.viewmodel.PoundOwnCapacityReimbursementViewModel
import com.luck.picture.lib.PictureSelector

/**
 * 填写报销单："approval_type_name" 的报销类型，或 "resubmit"（被驳回的报销详情）重新填写：
 * 费用金额和凭证图片，选填收款账号（填了则审批同意后付款）和说明，提交审批
 */
class PoundOwnCapacityReimbursementActivity :
    BaseAmazingActivity<ActivityPoundOwnCapacityReimbursementBinding, PoundOwnCapacityReimbursementViewModel>(
        ActivityPoundOwnCapacityReimbursementBinding::inflate
    ) {

    private val dslAdapter = DslAdapter()
    private val credentials = ItemCredentials()
    /**
     * This is the cost that the next uploaded image is attached to. It is set when the credentials
     * row requests a file and read when the upload result arrives. It stays null until the first
     * request.
     */
    private var uploadTo: CostListModel? = null

    override fun initView(savedInstanceState: Bundle?) {
        vb.title.headTitle.text = "费用报销"
        vb.title.ibBack.setOnClickListener { finish() }
        // A resubmitted approval takes priority, and its type name replaces the approval_type_name
        // extra.
        val resubmit = intent.getSerializableExtra("resubmit") as ApprovalDetailModel?
        mViewModel.typeName = resubmit?.approval_type_name ?: intent.getStringExtra("approval_type_name")
        vb.tvType.text = mViewModel.typeName
        credentials.data = resubmit?.cost_list?.mapTo(arrayListOf()) {
            CostListModel().apply {
                title = it.title
                cost_amount = it.amount?.toDoubleOrNull()
                proof = it.proof ?: arrayListOf()
            }
        } ?: arrayListOf(CostListModel().apply {
            title = mViewModel.typeName
            proof = arrayListOf()
        })
        credentials.uploadFile = { cost ->
            uploadTo = cost
            // 100 为从相册选择
            ActionSheet.showSheet(this, { if (it == 100) ImgVideoPickerUtils.openSinglePhotoList(this, 1) }, null)
        }
        vb.rvDsl.layoutManager = LinearLayoutManager(this)
        vb.rvDsl.adapter = dslAdapter
        dslAdapter.render { addLastItem(credentials) }
    }

    override fun initData() {
    }

    override fun createObserver() {
        mViewModel.uploadLiveData.observe(this) {
            uploadTo?.proof?.add(CostProof().apply {
                // The name numbers the proof from the count before it is added, and takes the
                // extension after the last dot. For example, ".../a.jpg" with two existing proofs
                // gives "凭证3.jpg". A path with no dot gets "png".
                file_name = "凭证${(uploadTo?.proof?.size ?: 0) + 1}.${it.substringAfterLast(".", "png")}"
                file_path = it
            })
            // The "update_list" payload redraws only the credentials row, so the new proof
            // appears.
            credentials.updateAdapterItem("update_list")
        }
        mViewModel.saveApprovalLiveData.observe(this) {
            // Posting to refreshApprovalList tells the approval lists to reload before this page
            // closes.
            eventViewModel.refreshApprovalList.value = ""
            finish()
        }
    }

    override fun initListener() {
        setOnClick(vb.tvSubmit)
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.tv_submit) {
            // A null cost list is sent as empty. The payee account and remark are trimmed and may
            // be empty strings.
            mViewModel.saveApproval(credentials.data.orEmpty(), vb.etPayeeAccount.text.toString().trim(), vb.etRemark.text.toString().trim())
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only resultCode is checked, not requestCode. The first selected item is uploaded, using
        // its compressed path when there is one.
        if (resultCode == RESULT_OK) {
            PictureSelector.obtainMultipleResult(data).firstOrNull()?.let {
                mViewModel.uploadImage(it.compressPath ?: it.path)
            }
        }
    }
}
