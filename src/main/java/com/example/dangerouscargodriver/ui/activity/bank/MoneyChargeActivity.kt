/*
 * Tops up one wallet of a bank card from that card. The "data" extra carries the card, and "isYl"
 * picks which wallet amount to use. The header shows the card and the current balance, and submit
 * sends the chosen wallet's id with the entered amount to the view model.
 */
package com.example.dangerouscargodriver.ui.activity.bank

import android.os.Bundle
import android.view.View
import com.example.dangerouscargodriver.base.activity.BaseAmazingActivity
import com.example.dangerouscargodriver.bean.BankCardDetailModel
import com.example.dangerouscargodriver.databinding.ActivityMoneyChargeBinding
import com.example.dangerouscargodriver.ext.toast
import com.example.dangerouscargodriver.utils.DlcTextUtils
import com.example.dangerouscargodriver.viewmodel.MoneyChargeViewModel

/**
 * 余额充值：从银行卡（data，BankCardDetailModel）充到它的钱包账户（isYl 选 yl_amount 或 bh_amount）
 */
class MoneyChargeActivity : BaseAmazingActivity<ActivityMoneyChargeBinding, MoneyChargeViewModel>(ActivityMoneyChargeBinding::inflate) {

    private val model by lazy { intent.getSerializableExtra("data") as? BankCardDetailModel }
    /**
     * isYl defaults to false, so a missing flag selects bh_amount.
     */
    private val amount by lazy { if (intent.getBooleanExtra("isYl", false)) model?.yl_amount else model?.bh_amount }

    override fun initView(savedInstanceState: Bundle?) {
        vb.title.headTitle.text = "余额充值"
        vb.title.ibBack.setOnClickListener { finish() }
        vb.tvCard.text = "${model?.bank_name ?: ""}  ${DlcTextUtils().getBankCardNumber(model?.bank_card_number)}"
        // Shows 0.00 when the card or the chosen wallet is missing.
        vb.tvBalance.text = "当前钱包余额：${amount?.balance_amt ?: "0.00"}元"
    }

    override fun initData() {
    }

    override fun initListener() {
        setOnClick(vb.tvSubmit)
    }

    override fun onClick(v: View?) {
        val money = vb.etAmount.text.toString().trim()
        // Non-numbers and zero or negative amounts are rejected: "abc" parses to 0.0 and fails,
        // while "0.01" passes. The trimmed text is sent, not the parsed number.
        if ((money.toDoubleOrNull() ?: 0.0) <= 0) {
            "请输入充值金额".toast()
            return
        }
        mViewModel.moneyCharge(amount?.id, money)
    }
}
