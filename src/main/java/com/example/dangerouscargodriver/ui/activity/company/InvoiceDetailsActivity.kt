/*
 * Shows a saved invoicing record read-only. initData uses the "invoice_id" extra to choose between
 * the empty layout and the message layout, and it asks the view model for the record only when the
 * id is not zero. The observer then fills the text views. Company name, tax number and email are
 * always written. Bank, bank number, phone and address each appear with their title only when that
 * value passes dlcIsNotEmpty.
 */
package com.example.dangerouscargodriver.ui.activity.company

import android.os.Bundle
import android.view.View
import com.example.dangerouscargodriver.base.activity.BaseAmazingActivity
import com.example.dangerouscargodriver.databinding.ActivityInvoiceDetailsBinding
import com.example.dangerouscargodriver.ext.gone
import com.example.dangerouscargodriver.ext.visible
import com.example.dangerouscargodriver.utils.DlcTextUtils
import com.example.dangerouscargodriver.utils.dlcIsNotEmpty
import com.example.dangerouscargodriver.viewmodel.InvoiceDetailsViewModel

/**
 * 开票资料
 */
class InvoiceDetailsActivity :
    BaseAmazingActivity<ActivityInvoiceDetailsBinding, InvoiceDetailsViewModel>(
        ActivityInvoiceDetailsBinding::inflate
    ) {


    override fun initView(savedInstanceState: Bundle?) {


        vb.title.headTitle.text = "开票资料"
        vb.title.ibBack.setOnClickListener {
            finish()
        }

    }

    override fun initData() {
        //有开票资料时加载详情，否则显示空页面
        if (intent.getIntExtra("invoice_id", 0) != 0) {
            mViewModel.portalInvoiceDetail(intent.getIntExtra("invoice_id", 0))
            // The layouts switch before the detail arrives, so clMessage shows ahead of the data;
            // the observer never changes these two layouts.
            vb.llEmpty.gone()
            vb.clMessage.visible()
        } else {
            vb.llEmpty.visible()
            vb.clMessage.gone()
        }

    }

    override fun createObserver() {
        mViewModel.portalInvoiceDetailLiveData.observe(this) {
            vb.tvCompany.text = it.co_name
            vb.tvNumber.text = it.tax_id_number
            // Each optional field toggles its title and value views together, so a blank value
            // leaves no label without a value.
            if (it.account_with_bank.dlcIsNotEmpty()) {
                vb.tvBank.text = it.account_with_bank
                vb.tvTitleBank.visible()
                vb.tvBank.visible()

            } else {
                vb.tvTitleBank.gone()
                vb.tvBank.gone()
            }

            if (it.account_with_bank_number.dlcIsNotEmpty()) {
                vb.tvBankNumber.text = it.account_with_bank_number
                vb.tvTitleBankNumber.visible()
                vb.tvBankNumber.visible()
            } else {
                vb.tvTitleBankNumber.gone()
                vb.tvBankNumber.gone()
            }
            if (it.phone.dlcIsNotEmpty()) {
                // The phone number goes through getEncryptionPhone and is not set on the view as
                // received.
                vb.tvPhone.text = DlcTextUtils().getEncryptionPhone(it.phone)
                vb.tvTitlePhone.visible()
                vb.tvPhone.visible()
            } else {
                vb.tvTitlePhone.gone()
                vb.tvPhone.gone()
            }
            // Email, like company name and tax number, is written with no emptiness check and no
            // change in visibility.
            vb.tvMail.text = it.email
            if (it.co_address.dlcIsNotEmpty()) {
                vb.tvAddress.text = it.co_address
                vb.tvTitleAddress.visible()
                vb.tvAddress.visible()
            } else {
                vb.tvTitleAddress.gone()
                vb.tvAddress.gone()
            }

        }
    }

    /**
     * The back button is wired in initView, and onClick below does nothing.
     */
    override fun initListener() {
    }

    override fun onClick(v: View?) {
    }
}
