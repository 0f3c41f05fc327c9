/*
 * Shows one bank card's details: it loads the record named by the integer "id" extra, renders it
 * into the RecyclerView through the shared DslAdapter, and sets the action button's label from
 * verify_free and yl_amount.bind_status. A tap on that button is routed by its current text, so
 * the label written in the detail observer decides which screen or dialog opens. Cancelling the
 * card takes two steps: a server verify call whose LiveData opens a confirmation popup, then an
 * SMS-code dialog whose code goes to cancelBankAccount, after which the screen closes. Every click
 * handler reads mBankCardDetailModelLiveData, so it acts on whatever the last load delivered.
 */
package com.example.dangerouscargodriver.ui.activity.bank

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.angcyo.dsladapter.DslAdapter
import com.angcyo.dsladapter.DslItemDecoration
import com.angcyo.dsladapter.gone
import com.talmedex.style.citylist.Toast.ToastUtils
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.appViewModel
import com.example.dangerouscargodriver.base.activity.BaseAmazingActivity
import com.example.dangerouscargodriver.databinding.ActivityBankNewDetailsBinding
import com.example.dangerouscargodriver.eventViewModel
import com.example.dangerouscargodriver.ext.toast
import com.example.dangerouscargodriver.ext.visible
import com.example.dangerouscargodriver.ui.activity.bank.item.ItemWallet
import com.example.dangerouscargodriver.ui.dialog.DialogOnlineError
import com.example.dangerouscargodriver.view.VerifyFreeDialog
import com.example.dangerouscargodriver.viewmodel.BankNewDetailsViewModel

class BankNewDetailsActivity :
    BaseAmazingActivity<ActivityBankNewDetailsBinding, BankNewDetailsViewModel>(
        ActivityBankNewDetailsBinding::inflate
    ) {

    /**
     * A single adapter is attached in initView, and every render call in this class goes through
     * it, including those made from the detail and sort observers.
     */
    val dslAdapter = DslAdapter()

    private val mItemWalletTop = ItemWallet(this).apply { isYl = true }
    private val mItemWalletBottom = ItemWallet(this).apply { isYl = false }
    /**
     * Holds the security-verification dialog so the verifyFree and payMsgVerifyFree observers can
     * dismiss it or update its text. It stays null until the "安全验证" branch of onClick creates it,
     * so those observers' ?. calls do nothing before then.
     */
    var dialog: VerifyFreeDialog? = null
    override fun createObserver() {
        // A successful cancel-verify response opens the confirmation popup with type "2". Its
        // confirm button leads to the SMS-code dialog that finally calls cancelBankAccount.
        getMViewModel().acctCancelVerifyLiveData.observe(this@BankNewDetailsActivity) {
            showCancellationDialog(
                this@BankNewDetailsActivity,
                "确定要注销钱包",
                "取消",
                "注销",
                "2"
            )
        }
        // The cancel result shows the server message when there is one, then closes the screen,
        // because the card no longer exists.
        getMViewModel().cancelBankAccountLiveData.observe(this@BankNewDetailsActivity) {
            it.message?.toast()
            finish()
        }

        getMViewModel().verifyFreeLiveData.observe(this@BankNewDetailsActivity) {
            // After verification succeeds, the dialog is closed and the detail is reloaded, so the
            // new verify_free value relabels the buttons.
            dialog?.dismiss()
            "安全验证成功".toast()
            initData()
        }

        getMViewModel().getRkPayMsgAcctCancelLiveData.observe(this@BankNewDetailsActivity) {
            "验证码已发送！".toast()
        }
        getMViewModel().payMsgVerifyFreeLiveData.observe(this@BankNewDetailsActivity) {
            // The prompt combines the phone number from the last loaded detail with valNum from
            // this response.
            dialog?.setVerifyCodeCount("请输入" + getMViewModel().mBankCardDetailModelLiveData.value?.mobile_phone + "接收的短信验证码(识别码" + it.valNum + ")")
        }

        eventViewModel.refreshData.observe(this@BankNewDetailsActivity) {
            // The refresh event is shared app-wide, so this screen reloads only when the payload
            // equals this exact class-name string.
            if (it == "BankNewDetailsActivity") {
                initData()
            }
        }
        //我的银行卡详情
        getMViewModel().mBankCardDetailModelLiveData.observe(this@BankNewDetailsActivity) {
            this@BankNewDetailsActivity.dslAdapter.render {
                cardRender(this@BankNewDetailsActivity,it)
            }
            // When verify_free is 1, the cancel button is hidden and the only action offered is
            // verification. Otherwise bind_status picks the label: 1 "审核中", 2 "重新提交", 3 "变更银行卡", 4
            // "激活账户", and any other value, including a null yl_amount, "去升级". For example,
            // verify_free 0 with bind_status 3 shows the cancel button and "变更银行卡", which onClick
            // routes to a rebinding screen with isReset.
            if (it?.verify_free == 1) {
                getVb().tvCancellationCardInfo.gone()
                getVb().tvChangeCardInfo.text = "安全验证"
            } else {
                getVb().tvCancellationCardInfo.visible()
                when (it.yl_amount?.bind_status) {
                    1 -> {
                        getVb().tvChangeCardInfo.text = "审核中"
                    }
                    2 -> {
                        getVb().tvChangeCardInfo.text = "重新提交"
                    }
                    3 -> {
                        getVb().tvChangeCardInfo.text = "变更银行卡"
                    }
                    4 -> {
                        getVb().tvChangeCardInfo.text = "激活账户"
                    }
                    else -> {
                        getVb().tvChangeCardInfo.text = "去升级"
                    }
                }
            }
        }

        // After a sort response, the list is re-rendered and the detail is fetched again, so the
        // labels below reflect the server state.
        getMViewModel().sortBankAccountLiveData.observe(this@BankNewDetailsActivity) {
            this@BankNewDetailsActivity.dslAdapter.render {
                sortRender()
            }
            this@BankNewDetailsActivity.getMViewModel().bankCardDetail(intent.getIntExtra("id", 0))
        }

    }

    /**
     * The detail is reloaded every time the screen returns to the foreground, so status changes
     * made in the binding screens it starts are shown on return. A missing "id" extra falls back
     * to 0.
     */
    override fun onResume() {
        super.onResume()
        //我的银行卡详情
        getMViewModel().bankCardDetail(intent.getIntExtra("id", 0))
    }

    override fun initView(savedInstanceState: Bundle?) {
        getVb().title.headTitle.text = "我的银行卡"
        getVb().title.ibBack.setOnClickListener {
            finish()
        }
        // The layout manager and adapter are attached before the first render, so later renders
        // from the observers land in a list that is already set up.
        getVb().rvDsl.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        getVb().rvDsl.adapter = dslAdapter
        dslAdapter.render {
            detailsRender()


        }
        DslItemDecoration().attachToRecyclerView(getVb().rvDsl)


    }

    override fun initData() {
        getMViewModel().bankCardDetail(intent.getIntExtra("id", 0))
    }

    override fun initListener() {
        // Both buttons are handled by this activity's onClick, which tells them apart by view id.
        setOnClick(getVb().tvCancellationCardInfo, getVb().tvChangeCardInfo)
    }

    override fun onClick(p0: View?) {
        when (p0?.id) {
            R.id.tv_change_card_info -> {
                //判断是否有签约权 1有 0无
                if (appViewModel.mUserInfo.value == null || appViewModel.mUserInfo.value!!.onlinePaymentChannel != 1) {
                    DialogOnlineError().show(supportFragmentManager, "DialogOnlineError")
                    return
                }
                getVb().tvChangeCardInfo.apply {
                    // The branch is chosen by the text on screen, so these strings must match the
                    // labels set in the detail observer exactly. A label that matches no branch
                    // makes the tap do nothing.
                    when (text.toString()) {
                        "审核中" -> {
                            val intent =
                                Intent(this@BankNewDetailsActivity, BankCardStatusActivity::class.java)
                            // The id is sent as a String here, while this screen reads its own id
                            // with getIntExtra.
                            intent.putExtra("id", getMViewModel().mBankCardDetailModelLiveData.value?.id.toString())
                            startActivity(intent)
                        }
                        "重新提交" -> {
                            val intent =
                                Intent(this@BankNewDetailsActivity, BankCardStatusActivity::class.java)
                            intent.putExtra("id", getMViewModel().mBankCardDetailModelLiveData.value?.id.toString())
                            startActivity(intent)
                        }
                        "变更银行卡" -> {
                            // bank_acct_type 2 opens the personal-card binding screen and 1 opens
                            // the official-card screen. Any other value starts nothing.
                            if (getMViewModel().mBankCardDetailModelLiveData.value?.bank_acct_type == 2) {
                                val intent =
                                    Intent(
                                        this@BankNewDetailsActivity,
                                        BindingPersonalNewCardActivity::class.java
                                    )
                                // The whole detail model travels as the "account" extra, with
                                // isReset set to true.
                                intent.putExtra("account", getMViewModel().mBankCardDetailModelLiveData.value)
                                intent.putExtra("isReset", true)
                                startActivity(intent)
                            } else if (getMViewModel().mBankCardDetailModelLiveData.value?.bank_acct_type == 1) {
                                val intent =
                                    Intent(
                                        this@BankNewDetailsActivity,
                                        BindingNewOfficialCardActivity::class.java
                                    )
                                intent.putExtra("account", getMViewModel().mBankCardDetailModelLiveData.value)
                                intent.putExtra("isReset", true)
                                startActivity(intent)
                            }

                        }
                        "去升级" -> {
                            // For an upgrade, only type 2 goes to the personal screen and every
                            // other type goes to the official screen. The extra flag is isLvUp
                            // rather than isReset.
                            if (getMViewModel().mBankCardDetailModelLiveData.value?.bank_acct_type == 2) {
                                val intent =
                                    Intent(
                                        this@BankNewDetailsActivity,
                                        BindingPersonalNewCardActivity::class.java
                                    )
                                intent.putExtra("account", getMViewModel().mBankCardDetailModelLiveData.value)
                                intent.putExtra("isLvUp", true)
                                startActivity(intent)
                            } else {
                                val intent =
                                    Intent(
                                        this@BankNewDetailsActivity,
                                        BindingNewOfficialCardActivity::class.java
                                    )
                                intent.putExtra("account", getMViewModel().mBankCardDetailModelLiveData.value)
                                intent.putExtra("isLvUp", true)
                                startActivity(intent)
                            }

                        }
                        "安全验证" -> {
                            // The phone number is masked to its first three characters plus
                            // characters 7 to 10. For example, "13812345678" becomes "138 ****
                            // 5678".
                            dialog = VerifyFreeDialog(
                                this@BankNewDetailsActivity,
                                "${getMViewModel().mBankCardDetailModelLiveData.value?.mobile_phone?.substring(
                                    0,
                                    3
                                )} **** ${getMViewModel().mBankCardDetailModelLiveData.value?.mobile_phone?.substring(
                                    7,
                                    11
                                )}",
                                "1"
                            )
                            dialog?.setStyle(1)
                            dialog?.setClickListener(object :
                                VerifyFreeDialog.AlertDialogBtnClickListener {
                                override fun clickPositive(vcode: String) {
                                    // An empty code sends nothing. A non-empty code is checked
                                    // against the loaded card id.
                                    if (vcode != "") {
                                        getMViewModel().verifyFree(
                                            getMViewModel().mBankCardDetailModelLiveData.value?.id!!,
                                            vcode
                                        )
                                    }
                                }

                                override fun clickNegative() {
                                    ToastUtils.showLongToast(baseContext, "绑定失败，请在我的银行卡页面继续完成绑定操作!")
                                }

                                override fun clickGetCode() {
                                    // A code is requested only once a detail with an id has
                                    // loaded.
                                    getMViewModel().mBankCardDetailModelLiveData.value?.id?.let {
                                        getMViewModel().getRkPayMsgVerifyFree(
                                            it
                                        )
                                    }
                                }
                            })
                            dialog?.showAlertDialog(true)
                        }
                        "激活账户" -> {
                            // Activation passes the card id as a String together with the card
                            // number.
                            val intent = Intent(
                                this@BankNewDetailsActivity, BindingNewOfficialCardVerifyActivity::class.java
                            )
                            intent.putExtra(
                                "id",
                                getMViewModel().mBankCardDetailModelLiveData.value?.id.toString()
                            )
                            intent.putExtra(
                                "bank_num",
                                getMViewModel().mBankCardDetailModelLiveData.value?.bank_card_number
                            )
                            startActivity(intent)
                        }
                    }
                }

            }
            // Uses the same permission check as the change button. The verify result comes back
            // through acctCancelVerifyLiveData, which opens the confirmation popup.
            R.id.tv_cancellation_card_info -> {
                //判断是否有签约权 1有 0无
                if (appViewModel.mUserInfo.value == null || appViewModel.mUserInfo.value!!.onlinePaymentChannel != 1) {
                    DialogOnlineError().show(supportFragmentManager, "DialogOnlineError")
                } else {
                    getMViewModel().acctCancelVerify(getMViewModel().mBankCardDetailModelLiveData.value?.id!!)
                }


            }
        }
    }

    /**
     * Holds the most recent popup so its button handlers can dismiss it. Each call to
     * showCancellationDialog replaces it.
     */
    private var ePopupWindow: PopupWindow? = null
    /**
     * Builds a full-screen confirmation popup whose confirm action depends on type. "0" opens
     * MoneyTxActivity, "1" only dismisses and shows a single button, and "2" starts the SMS-code
     * cancellation. This screen passes only "2". The activity parameter is not read; the receiver
     * is used as the context.
     */
    private fun showCancellationDialog(
        activity: Activity,
        content: String,
        cancel: String,
        determine: String,
        type: String
    ) {
        val localView = LayoutInflater.from(this).inflate(
            R.layout.item_cancellation_card_info, null
        )
        ePopupWindow = PopupWindow(
            localView,
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT,
            true
        )
        ePopupWindow?.contentView = localView
        // Clipping is turned off, and the popup is focusable and dismisses on outside touches, so
        // it covers the whole screen like a modal layer.
        ePopupWindow?.isClippingEnabled = false
        ePopupWindow?.isFocusable = true
        ePopupWindow?.isOutsideTouchable = true
        ePopupWindow?.update()
        val tvContent = localView.findViewById<TextView>(R.id.tvContent)
        tvContent.text = content
        val tvWithdrawal = localView.findViewById<TextView>(R.id.tvWithdrawal)
        tvWithdrawal.text = determine

        tvWithdrawal.setOnClickListener {
            // The popup is dismissed before branching, so it is gone before the next activity or
            // dialog appears.
            ePopupWindow?.dismiss()
            when (type) {
                "0" -> {
                    //跳转提现
                    startActivity(Intent(this, MoneyTxActivity::class.java))
                }
                "1" -> {
                    ePopupWindow?.dismiss()
                }
                "2" -> {
                    // This is a local dialog, not the dialog field, so the verifyFree observer
                    // never dismisses it. A successful cancellation ends it by finishing the
                    // activity.
                    val dialog =
                        VerifyFreeDialog(
                            this,
                            "${getMViewModel().mBankCardDetailModelLiveData.value?.mobile_phone?.substring(
                                0,
                                3
                            )} **** ${getMViewModel().mBankCardDetailModelLiveData.value?.mobile_phone?.substring(
                                7,
                                11
                            )}",
                            ""
                        )
                    dialog.setStyle(1)
                    dialog.setClickListener(object :
                        VerifyFreeDialog.AlertDialogBtnClickListener {
                        override fun clickPositive(vcode: String) {
                            if (vcode != "") {
                                getMViewModel().cancelBankAccount(
                                    getMViewModel().mBankCardDetailModelLiveData.value?.id!!,
                                    vcode
                                )
                            }
                        }

                        // Closing the cancellation code dialog has no side effect. The card stays
                        // bound.
                        override fun clickNegative() {
                        }

                        override fun clickGetCode() {
                            getMViewModel().mBankCardDetailModelLiveData.value?.id?.let {
                                getMViewModel().getRkPayMsgAcctCancel(it)
                            }
                        }
                    })
                    dialog.showAlertDialog(true)
                }
            }
        }

        val tvCancel = localView.findViewById<TextView>(R.id.tvCancel)
        tvCancel.text = cancel
        tvCancel.setOnClickListener {
            ePopupWindow?.dismiss()
        }
        // Type "1" hides the cancel button, leaving confirm as the only button, and swaps its
        // background drawable to fit that layout. Other types show both buttons.
        if (type == "1") {
            tvCancel.visibility = TextView.GONE
            tvWithdrawal.setBackgroundResource(R.drawable.bg_log_rounded_yellow_top_down_10)
        } else {
            tvCancel.visibility = TextView.VISIBLE
            tvWithdrawal.setBackgroundResource(R.drawable.bg_log_rounded_yellow_right_down_10)
        }

        // A freshly inflated layout is passed as the parent view for showAtLocation, and the popup
        // is centred with zero offset.
        val view = LayoutInflater.from(this).inflate(R.layout.activity_bank_account, null)
        ePopupWindow?.showAtLocation(view, Gravity.CENTER, 0, 0)
    }

}
