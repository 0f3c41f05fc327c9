/*
 * Offers a choice between closing and opening LianLianPayWalletActivity to set up the wallet that
 * online payment needs; it uses no view model data.
 */
package com.example.dangerouscargodriver.ui.dialog

import android.content.Intent
import android.os.Bundle
import com.example.dangerouscargodriver.base.fragment.BaseDialogFragment
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.databinding.DialogUnboundCardTipsBinding
import com.example.dangerouscargodriver.ui.activity.bank.lian.LianLianPayWalletActivity

/**
 * 线上支付要有开通的钱包：提示去开通
 */
class UnboundCardTipsDialog :
    BaseDialogFragment<BaseViewModel, DialogUnboundCardTipsBinding>(DialogUnboundCardTipsBinding::inflate) {

    override fun initView(savedInstanceState: Bundle?) {
        vb.tvCancel.setOnClickListener { dismiss() }
        vb.tvGo.setOnClickListener {
            // The activity is started before dismissing, while this fragment's context is still
            // attached.
            startActivity(Intent(requireContext(), LianLianPayWalletActivity::class.java))
            dismiss()
        }
    }

    override fun createObserver() {
    }
}
