/*
 * Shows one wallet account's frozen amount, available balance, total balance and name; the account
 * number comes from the "user_account_no" extra and is loaded once in initData.
 */
package com.example.dangerouscargodriver.ui.activity.bank.lian

import android.os.Bundle
import android.view.View
import com.example.dangerouscargodriver.base.activity.BaseAmazingActivity
import com.example.dangerouscargodriver.databinding.ActivityFrozenFundsBinding
import com.example.dangerouscargodriver.viewmodel.FrozenFundsViewModel

/**
 * 冻结资金："user_account_no" 钱包账户的冻结金额、可用余额与总余额
 */
class FrozenFundsActivity :
    BaseAmazingActivity<ActivityFrozenFundsBinding, FrozenFundsViewModel>(ActivityFrozenFundsBinding::inflate) {

    override fun initView(savedInstanceState: Bundle?) {
        vb.title.headTitle.text = "冻结资金"
        vb.title.ibBack.setOnClickListener { finish() }
    }

    override fun initData() {
        mViewModel.acctDetail(intent.getStringExtra("user_account_no"))
    }

    override fun initListener() {
    }

    override fun createObserver() {
        mViewModel.acctDetailLiveData.observe(this) {
            // A null detail or field falls back to "0.00"; the available and total balances get
            // the 元 suffix, but the frozen amount is shown bare.
            vb.tvFrozenMoney.text = it?.user_account_froze_balance ?: "0.00"
            vb.tvAviMoney.text = "${it?.user_account_avi_balance ?: "0.00"}元"
            vb.tvBalance.text = "${it?.user_account_balance ?: "0.00"}元"
            vb.tvAccountName.text = it?.user_account_name ?: ""
        }
    }

    override fun onClick(v: View?) {
    }
}
