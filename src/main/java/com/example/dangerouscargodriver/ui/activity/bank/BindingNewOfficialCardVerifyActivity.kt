/*
 * Confirms a corporate bank card: the user enters the amount of a bank transfer that was made to
 * the card. The card number comes from the bank_num extra when present; otherwise it is looked up
 * by the id extra and shown once acctStatusLiveData emits. Confirming sends the id and the typed
 * amount to checkBindCoBankCardPay, and a status of 3.0 opens the success screen and closes this
 * one.
 */
package com.example.dangerouscargodriver.ui.activity.bank

import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.view.View
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.base.activity.BaseAmazingActivity
import com.example.dangerouscargodriver.databinding.ActivityBindingNewOfficialCardVerifyBinding
import com.example.dangerouscargodriver.ext.toast
import com.example.dangerouscargodriver.ui.activity.successful.SuccessfulCertificationActivity
import com.example.dangerouscargodriver.utils.dlcIsEmpty
import com.example.dangerouscargodriver.utils.dlcIsNotEmpty
import com.example.dangerouscargodriver.viewmodel.BindingNewOfficialCardVerifyViewModel

class BindingNewOfficialCardVerifyActivity :
    BaseAmazingActivity<ActivityBindingNewOfficialCardVerifyBinding, BindingNewOfficialCardVerifyViewModel>(
        ActivityBindingNewOfficialCardVerifyBinding::inflate
    ) {
    //银行卡号，为空时通过id查询账户
    private val bankNum by lazy { intent.getStringExtra("bank_num") }

    override fun initView(savedInstanceState: Bundle?) {
        vb.title.apply {
            headTitle.text = "银行卡"
            ibBack.setOnClickListener {
                finish()
            }
        }
        // With a bank_num extra the number is shown directly, and the early return skips the
        // account lookup.
        if (dlcIsNotEmpty(bankNum) && (bankNum?.length ?: 0) > 0) {
            // Masks all but the first and last four characters inside a colored font span, e.g.
            // 6222021234567890 becomes 6222****7890.
            vb.tvBankNumb.text =
                Html.fromHtml("请查看银行卡账户<font color='#5576fa' size='16'>${bankNum?.subSequence(0, 4)}****${bankNum?.subSequence(bankNum?.length?.minus(4) ?: 0, bankNum?.length ?: 0)}</font>收到的银行转账金额")
            return
        }
        // Without bank_num, the number is fetched by account id, and the acctStatusLiveData
        // observer fills in the text.
        mViewModel.acctStatus(
            intent.getStringExtra("id")
        )
    }

    override fun createObserver() {
        //银行卡校验成功
        mViewModel.checkStatusLiveDate.observe(this) {
            // The status arrives as a floating-point number, so 3.0 is the match; any other value
            // leaves the user on this screen.
            when (it) {
                3.0 -> {
                    toast("验证成功")
                    startActivity(
                        Intent(
                            this@BindingNewOfficialCardVerifyActivity,
                            SuccessfulCertificationActivity::class.java
                        ).apply {
                            putExtra("type", SuccessfulCertificationActivity.LIBERAL)
                        })
                    finish()
                    //跳成功界面
                }
                else -> {

                }
            }
        }
        //查询成功
        mViewModel.acctStatusLiveData.observe(this) {
            // Applies the same masking as for bank_num to linked_acctno from the lookup result.
            vb.tvBankNumb.text =
                Html.fromHtml("请查看银行卡账户<font color='#5576fa' size='16'>${it.linked_acctno?.subSequence(0, 4)}****${it.linked_acctno?.subSequence(it.linked_acctno?.length?.minus(4) ?: 0, it.linked_acctno?.length ?: 0)}</font>收到的银行转账金额")
        }
    }

    override fun initData() {
    }

    override fun initListener() {
        setOnClick(
            vb.tvClose,
            vb.tvConfirm
        )
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.tv_close -> {
                finish()
            }
            //确定
            R.id.tv_confirm -> {
                // An empty amount is rejected locally before any request is made.
                if (dlcIsEmpty(vb.etMoney.text)) {
                    toast("请输入预充金额")
                } else {
                    mViewModel.checkBindCoBankCardPay(
                        intent.getStringExtra("id"),
                        vb.etMoney.text.toString()
                    )
                }
            }
        }
    }
}
