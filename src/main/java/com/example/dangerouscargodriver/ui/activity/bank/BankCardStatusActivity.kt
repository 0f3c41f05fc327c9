/*
 * Shows the review status of a wallet account opening or a bank-card binding request, looked up by
 * the "id" extra. The view model answers either on statusLiveData with a map of fields or on
 * errorLiveData with a message. A status hides the empty view and rebuilds the info rows, while an
 * error shows the empty view instead.
 */
package com.example.dangerouscargodriver.ui.activity.bank

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import com.example.dangerouscargodriver.base.activity.BaseAmazingActivity
import com.example.dangerouscargodriver.databinding.ActivityBankCardStatusBinding
import com.example.dangerouscargodriver.databinding.ItemPagesRowBinding
import com.example.dangerouscargodriver.ext.gone
import com.example.dangerouscargodriver.ext.visible
import com.example.dangerouscargodriver.utils.dlcIsNotEmpty
import com.example.dangerouscargodriver.viewmodel.BankCardStatusViewModel

/**
 * 审核状态：钱包账户开户（id 为 user_account_no）或银行卡绑定申请（id 为银行卡 id）的审核状态与意见。
 */
class BankCardStatusActivity : BaseAmazingActivity<ActivityBankCardStatusBinding, BankCardStatusViewModel>({
    ActivityBankCardStatusBinding.inflate(it)
}) {

    override fun initView(savedInstanceState: Bundle?) {
        vb.title.headTitle.text = "审核状态"
        vb.title.ibBack.setOnClickListener { finish() }
    }

    override fun initData() {
        // The extra is read through get() and toString(), so an Int or a String id both work; a
        // missing extra passes null.
        mViewModel.walletStatus(intent.extras?.get("id")?.toString())
    }

    override fun initListener() {
    }

    override fun createObserver() {
        mViewModel.statusLiveData.observe(this) {
            vb.tvEmpty.gone()
            vb.tvStatus.text = it["status_name"]?.toString()
            // A server message wins. Without one, status 1 gets the waiting text, and any other
            // status, or a missing or non-numeric one, gets an empty line.
            vb.tvMessage.text = it["message"]?.toString() ?: when ((it["status"] as? Number)?.toInt()) {
                1 -> "资料已提交，请耐心等待审核"
                else -> ""
            }
            // The rows are cleared first so that a repeated emission does not stack duplicate
            // rows.
            vb.llInfo.removeAllViews()
            // kind "wallet" switches the labels to account name and account number; any other kind
            // uses cardholder and card number.
            vb.llInfo.addRow(if (it["kind"] == "wallet") "账户名称" else "持卡人", it["name"]?.toString())
            vb.llInfo.addRow(if (it["kind"] == "wallet") "账户号" else "银行卡号", it["number"]?.toString())
            vb.llInfo.addRow("开户银行", it["bank_name"]?.toString())
        }
        mViewModel.errorLiveData.observe(this) {
            vb.tvEmpty.visible()
            // A null error falls back to the account-not-found text.
            vb.tvEmpty.text = it ?: "账户不存在"
        }
    }

    override fun onClick(v: View?) {
    }

    private fun LinearLayout.addRow(title: String, content: String?) {
        val row = ItemPagesRowBinding.inflate(layoutInflater, this, false)
        row.tvTitle.text = title
        // Empty or null content shows "-", so every row keeps a visible value.
        row.tvContent.text = if (content.dlcIsNotEmpty()) content else "-"
        addView(row.root)
    }
}
