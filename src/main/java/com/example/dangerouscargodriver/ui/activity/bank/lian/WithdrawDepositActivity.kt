/*
 * Withdrawal screen for one wallet account. It takes the account from the intent, loads that
 * account's bank cards and balance through the view model, and shows the default card, the
 * withdrawable balance and the service fee. It then checks the typed amount before opening a
 * password keyboard dialog. Observers fill selectBank and the balance data, and the click handlers
 * read them later, so "all" and "next" only work once the balance request has delivered a value.
 */
package com.example.dangerouscargodriver.ui.activity.bank.lian

import android.os.Bundle
import android.text.InputFilter
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.drake.spannable.replaceSpan
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.base.activity.BaseAmazingActivity
import com.example.dangerouscargodriver.base.edit.DecimalDigitsInputFilter
import com.example.dangerouscargodriver.bean.AcctBankCardModel
import com.example.dangerouscargodriver.bean.AcctListModel
import com.example.dangerouscargodriver.databinding.ActivityWithdrawDepositBinding
import com.example.dangerouscargodriver.ext.toast
import com.example.dangerouscargodriver.utils.DlcTextUtils
import com.example.dangerouscargodriver.utils.dlcIsEmpty
import com.example.dangerouscargodriver.viewmodel.WithdrawDepositViewModel
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.OnBindView

/**
 *
 * @Description:    提现
 */
class WithdrawDepositActivity : BaseAmazingActivity<ActivityWithdrawDepositBinding, WithdrawDepositViewModel>(
    ActivityWithdrawDepositBinding::inflate) {

    /**
     * Read lazily from the "AcctListModel" extra. If the extra is missing this is null, and every
     * request below is sent with a null account number.
     */
    private val mAcctListModel by lazy { intent.getSerializableExtra("AcctListModel") as AcctListModel? }

    /**
     * Card that receives the withdrawal. It is set by the first card-list result, replaced by the
     * picker dialog, and stays null until one of those happens.
     */
    private var selectBank: AcctBankCardModel? = null

    override fun initView(savedInstanceState: Bundle?) {
        vb.title.headTitle.text = "提现"
        vb.title.ibBack.setOnClickListener {
            finish()
        }
        // Limits the amount to two decimal places and 150 characters.
        vb.etMoney.filters = arrayOf(
            DecimalDigitsInputFilter(2),
            InputFilter.LengthFilter(150)
        )
    }

    override fun initData() {
        mViewModel.acctBankCardList(mAcctListModel?.user_account_no)
        mViewModel.acctDetail(mAcctListModel?.user_account_no)
    }

    override fun createObserver() {
        mViewModel.acctBankCardListLiveData.observe(this@WithdrawDepositActivity) {
            // The first card in the returned list becomes the default selection.
            selectBank = it[0]
            Glide.with(this@WithdrawDepositActivity)
                .load(selectBank?.bank_card_icon)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(vb.ivBankIcon)
            vb.tvBankName.text = "${selectBank?.bank_name}(${DlcTextUtils().getEndVirlAcctNo(selectBank?.bank_card_number)})"
        }

        // The fee is ¥2 when user_account_type is "1" and ¥1 otherwise. The same string is passed
        // to replaceSpan, so only the fee amount is coloured.
        mViewModel.acctDetailLiveData.observe(this@WithdrawDepositActivity) {
            vb.tvAmount.text = "当前钱包可提现余额：${it?.user_account_withdraw_balance}元"
            // Highlight the service fee amount within the tip
            vb.tvTip.text = "注：每笔提现将收取 ${if (it?.user_account_type == "1")"¥2"  else "¥1"} 的服务费".replaceSpan(if (it?.user_account_type == "1")"¥2"  else "¥1") {
                ForegroundColorSpan(ContextCompat.getColor(this@WithdrawDepositActivity, R.color.black30))
            }
        }
    }

    override fun initListener() {
        setOnClick(vb.tvViewDetails, vb.tvBankName, vb.tvAll, vb.tvNext)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_view_details -> {
                val dialog = CustomDialog(object: OnBindView<CustomDialog>(R.layout.dialog_withdraw_deposit) {
                    override fun onBind(dialog: CustomDialog?, v: View?) {
                        v?.findViewById<TextView>(R.id.tv_close)?.setOnClickListener {
                            dialog?.dismiss()
                        }
                    }
                })
                dialog.setMaskColor(ContextCompat.getColor(this,R.color.black30))
                dialog.show()
            }
            R.id.tv_bank_name -> {
                // The picker receives the current card id. Its callback swaps the selection and
                // refreshes the icon and label the same way the list observer does.
                BankCardListDialog().newInstance(mAcctListModel?.user_account_no,mAcctListModel?.user_account_type,selectBank?.bank_card_id) {
                    selectBank = it
                    Glide.with(this@WithdrawDepositActivity)
                        .load(selectBank?.bank_card_icon)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(vb.ivBankIcon)
                    vb.tvBankName.text = "${selectBank?.bank_name}(${DlcTextUtils().getEndVirlAcctNo(selectBank?.bank_card_number)})"
                }.show(supportFragmentManager, "BankCardListDialog")

            }
            R.id.tv_all -> {
                // Commas are stripped so the field holds a parseable number, e.g. "1,234.50"
                // becomes "1234.50".
                vb.etMoney.setText(mViewModel.acctDetailLiveData.value?.user_account_withdraw_balance?.replace(",",""))
            }
            R.id.tv_next -> {
                if (dlcIsEmpty(vb.etMoney.text)) {
                    toast("请输入提现金额")
                } else if (vb.etMoney.text.toString().toDoubleOrNull() ?: 0.0 > mViewModel.acctDetailLiveData.value?.user_account_withdraw_balance?.replace(",","")?.toDoubleOrNull() ?: 0.0) {
                    toast("金额超过可提现到卡额度")
                } else if (vb.etMoney.text.toString().toDoubleOrNull() ?: 0.0 < 10) {
                    toast("每次最少提现10元")
                } else {
                    // Passes the account, the parsed amount, the selected card id and the constant
                    // 2 to the keyboard dialog.
                    CipherKeyboardDialog().newInstance(mAcctListModel,vb.etMoney.text.toString().toDoubleOrNull() ?: 0.0,selectBank?.bank_card_id,2).show(supportFragmentManager, "CipherKeyboardDialog")
                }
            }
        }
    }
}
