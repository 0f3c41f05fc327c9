/*
 * Shows the receiving account for an offline transfer into a wallet and lets the user copy the
 * account name and number. The account passed in the intent is drawn at once, then the fresh
 * detail loaded in initData redraws it. Both go through showAccount, so the copy buttons always
 * read what is currently on screen.
 */
package com.example.dangerouscargodriver.ui.activity.bank.lian

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.view.View
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.base.activity.BaseAmazingActivity
import com.example.dangerouscargodriver.bean.AcctListModel
import com.example.dangerouscargodriver.databinding.ActivityOfflineTopUpBinding
import com.example.dangerouscargodriver.ext.toast
import com.example.dangerouscargodriver.utils.dlcIsEmpty
import com.example.dangerouscargodriver.viewmodel.OfflineTopUpViewModel

/**
 * 线下充值：用网银或柜台转账到钱包的收款账户（户名、账号、开户行），到账后自动充入钱包。
 * "AcctListModel" 为要充值的钱包账户，详情从后台取。
 */
class OfflineTopUpActivity :
    BaseAmazingActivity<ActivityOfflineTopUpBinding, OfflineTopUpViewModel>(ActivityOfflineTopUpBinding::inflate) {

    /**
     * Read lazily from the intent; a missing extra gives null, and then every field shows empty
     * text or 0.00.
     */
    private val mAcctListModel by lazy { intent.getSerializableExtra("AcctListModel") as AcctListModel? }

    override fun initView(savedInstanceState: Bundle?) {
        vb.title.headTitle.text = "线下充值"
        vb.title.ibBack.setOnClickListener { finish() }
        showAccount(mAcctListModel)
    }

    override fun initData() {
        // A null model passes a null account number to acctDetail.
        mViewModel.acctDetail(mAcctListModel?.user_account_no)
    }

    override fun initListener() {
        setOnClick(vb.tvCopyName, vb.tvCopyNo)
    }

    override fun createObserver() {
        // Redraws over the values first taken from the intent extra.
        mViewModel.acctDetailLiveData.observe(this) { showAccount(it) }
    }

    private fun showAccount(model: AcctListModel?) {
        vb.tvAccountName.text = model?.user_account_name ?: ""
        //收款账号：钱包的虚拟账号
        vb.tvAccountNo.text = model?.user_acct_virlAcctNo ?: ""
        vb.tvBankName.text = model?.user_acct_bank_name ?: ""
        vb.tvBalance.text = "当前余额：${model?.user_account_balance ?: "0.00"}元"
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_copy_name -> copy(vb.tvAccountName.text.toString())
            R.id.tv_copy_no -> copy(vb.tvAccountNo.text.toString())
        }
    }

    private fun copy(text: String) {
        // Empty text is not copied and no toast is shown.
        if (text.dlcIsEmpty()) return
        // If the clipboard service is not available, nothing is copied, but the toast still
        // appears.
        val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
        clipboard?.setPrimaryClip(ClipData.newPlainText("Label", text))
        toast("已复制到剪切板")
    }
}
