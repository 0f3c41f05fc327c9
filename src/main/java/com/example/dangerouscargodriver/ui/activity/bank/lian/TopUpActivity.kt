/*
 * Tops up a wallet from a bound bank card. It loads the account detail and the card list,
 * preselects the first card, checks the typed amount, and sends the recharge through
 * TopUpViewModel. selectBank is the shared choice: the card-list observer or BankCardListDialog's
 * callback sets it, and the Next button reads it. A recharge response is toasted and the page
 * closes.
 */
package com.example.dangerouscargodriver.ui.activity.bank.lian

import android.os.Bundle
import android.text.InputFilter
import android.view.View
import com.bumptech.glide.Glide
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.base.activity.BaseAmazingActivity
import com.example.dangerouscargodriver.base.edit.DecimalDigitsInputFilter
import com.example.dangerouscargodriver.bean.AcctBankCardModel
import com.example.dangerouscargodriver.bean.AcctListModel
import com.example.dangerouscargodriver.databinding.ActivityTopUpBinding
import com.example.dangerouscargodriver.ext.toast
import com.example.dangerouscargodriver.utils.DlcTextUtils
import com.example.dangerouscargodriver.utils.dlcIsEmpty
import com.example.dangerouscargodriver.viewmodel.TopUpViewModel

/**
 * 在线充值：从钱包绑定的银行卡充值到钱包（"AcctListModel" 为要充值的钱包账户）
 */
class TopUpActivity : BaseAmazingActivity<ActivityTopUpBinding, TopUpViewModel>(ActivityTopUpBinding::inflate) {

    /**
     * Read lazily from the intent; if it is missing, null account numbers are passed to every
     * request.
     */
    private val mAcctListModel by lazy { intent.getSerializableExtra("AcctListModel") as AcctListModel? }

    /**
     * Stays null until a card list with at least one card arrives or the user picks one; Next
     * refuses to recharge while it is null.
     */
    private var selectBank: AcctBankCardModel? = null

    override fun initView(savedInstanceState: Bundle?) {
        vb.title.headTitle.text = "在线充值"
        vb.title.ibBack.setOnClickListener { finish() }
        //金额只到分
        vb.etMoney.filters = arrayOf(DecimalDigitsInputFilter(2), InputFilter.LengthFilter(12))
        showAccount(mAcctListModel)
    }

    override fun initData() {
        mViewModel.acctDetail(mAcctListModel?.user_account_no)
        // Detail and card list are requested independently, so their observers may fire in either
        // order.
        mViewModel.acctBankCardList(mAcctListModel?.user_account_no)
    }

    override fun initListener() {
        setOnClick(vb.tvBankName, vb.tvNext)
    }

    override fun createObserver() {
        mViewModel.acctDetailLiveData.observe(this) { showAccount(it) }
        // Only the first card is preselected; an empty list passes null.
        mViewModel.acctBankCardListLiveData.observe(this) { showBank(it.firstOrNull()) }
        mViewModel.rechargeLiveData.observe(this) {
            // The response text is shown as a toast, and the page closes whatever it says.
            toast(it)
            finish()
        }
    }

    private fun showAccount(model: AcctListModel?) {
        vb.tvAccountName.text = model?.user_account_name ?: ""
        vb.tvBalance.text = "当前余额：${model?.user_account_balance ?: "0.00"}元"
    }

    private fun showBank(bank: AcctBankCardModel?) {
        // Set before the null check, so an empty card list also clears a card chosen earlier,
        // while the icon and name views keep their old content.
        selectBank = bank
        if (bank == null) return
        Glide.with(this).load(bank.bank_card_icon).into(vb.ivBankIcon)
        // The card number goes to getEndVirlAcctNo, and its result appears in parentheses after
        // the bank name.
        vb.tvBankName.text = "${bank.bank_name}(${DlcTextUtils().getEndVirlAcctNo(bank.bank_card_number)})"
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_bank_name -> {
                // Passes the account number, account type and current card id; the card picked in
                // the dialog comes back through showBank.
                BankCardListDialog().newInstance(
                    mAcctListModel?.user_account_no, mAcctListModel?.user_account_type, selectBank?.bank_card_id
                ) { showBank(it) }.show(supportFragmentManager, "BankCardListDialog")
            }
            R.id.tv_next -> {
                val amount = vb.etMoney.text.toString().trim()
                when {
                    selectBank == null -> toast("请选择充值的银行卡")
                    // Text that does not parse, or parses to zero or less, e.g. "0.00" or ".",
                    // gets the same prompt as an empty field.
                    amount.dlcIsEmpty() -> toast("请输入充值金额")
                    (amount.toDoubleOrNull() ?: 0.0) <= 0.0 -> toast("请输入充值金额")
                    else -> mViewModel.recharge(mAcctListModel?.user_account_no, selectBank?.bank_card_id, amount)
                }
            }
        }
    }
}
