/*
 * Lets the user fill in or edit a company's invoicing details and submit them. When the
 * "invoice_id" extra is not zero, the view model loads that record, and its observer copies each
 * field into the edit boxes. Tapping save runs hit() on the required fields and then sends all
 * seven texts. The activity closes once the save LiveData emits.
 */
package com.example.dangerouscargodriver.ui.activity.company

import android.os.Bundle
import android.view.View
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.base.activity.BaseAmazingActivity
import com.example.dangerouscargodriver.databinding.ActivityEditSavePortalInvoiceBinding
import com.example.dangerouscargodriver.ext.toast
import com.example.dangerouscargodriver.utils.dlcIsNotEmpty
import com.example.dangerouscargodriver.viewmodel.EditSavePortalInvoiceViewModel

/**
 * 开票资料*/
class EditSavePortalInvoiceActivity :
    BaseAmazingActivity<ActivityEditSavePortalInvoiceBinding, EditSavePortalInvoiceViewModel>(
        ActivityEditSavePortalInvoiceBinding::inflate
    ) {

    override fun initView(savedInstanceState: Bundle?) {
        vb.title.headTitle.text = "开票资料"
        vb.title.ibBack.setOnClickListener {
            finish()
        }
    }

    override fun initData() {
        //在新建、编辑开票资料页面，需要显示开票资料详情
        if (intent.getIntExtra("invoice_id", 0) != 0)
            // A missing extra reads as 0, so a new form stays blank and no detail request is made.
            mViewModel.portalInvoiceDetail(intent.getIntExtra("invoice_id", 0))

    }

    override fun createObserver() {
        // Each field of the loaded record overwrites its edit box, so anything typed before the
        // record arrives is replaced.
        mViewModel.mPortalInvoiceDetailModelLiveData.observe(this) {
            vb.etCompany.setText(it.co_name)
            vb.etAddress.setText(it.co_address)
            vb.etDutyNumber.setText(it.tax_id_number)
            vb.etPhone.setText(it.phone)
            vb.etMailbox.setText(it.email)
            vb.etBank.setText(it.account_with_bank)
            vb.etBankNumber.setText(it.account_with_bank_number)
        }
        // Any emitted value closes the screen; the payload itself is not read.
        mViewModel.savePortalInvoiceLiveData.observe(this) {
            finish()
        }

    }

    override fun initListener() {
        setOnClick(vb.tvSave)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_save -> {
                // Nothing is sent when hit() returns false, because it has already shown the
                // reason in a toast.
                if (hit())
                    // The same "invoice_id" extra is sent as the invoice id, so zero goes out when
                    // creating a new record.
                    mViewModel.savePortalInvoice(
                        invoiceId = intent.getIntExtra("invoice_id", 0),
                        coName = vb.etCompany.text.toString(),
                        coAddress = vb.etAddress.text.toString(),
                        taxIdNumber = vb.etDutyNumber.text.toString(),
                        phone = vb.etPhone.text.toString(),
                        email = vb.etMailbox.text.toString(),
                        accountWithBank = vb.etBank.text.toString(),
                        accountWithBankNumber = vb.etBankNumber.text.toString()
                    )
            }
        }
    }

    /**
     * Checks the required fields in order: company name, then tax number, then email. The first
     * field that dlcIsNotEmpty rejects gets its own toast and ends the check. For example, with
     * both company and tax number blank, only 请输入企业名称 is shown. Address, phone and the two bank
     * fields are never checked.
     */
    fun hit(): Boolean {
        return when (true) {
            !vb.etCompany.text.dlcIsNotEmpty() -> {
                toast("请输入企业名称")
                false
            }
            !vb.etDutyNumber.text.dlcIsNotEmpty() -> {
                toast("请输入税号")
                false
            }
            !vb.etMailbox.text.dlcIsNotEmpty() -> {
                toast("请输入联系人邮箱")
                false
            }
            else -> {
                true
            }

        }

    }
}
