/*
 * Binds one wallet-account card in a DSL list. onItemBind first picks which panels of
 * item_lian_lian_pay are visible from mDataAcctListModel and its user_account_status (null or 1 to
 * 4), then wires every tap target on the card. All click lambdas share the holder and read
 * mDataAcctListModel when tapped, so the owner can swap the model and rebind without stale data. A
 * tap starts an Activity with the account number or the whole model as an extra, opens a web page
 * whose URL carries the AuthController token, or shows a dialog. Actions gated on identity first
 * check the real name in appViewModel's user info and show DialogRealName when it is empty.
 */
package com.example.dangerouscargodriver.ui.activity.bank.lian

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.angcyo.dsladapter.DslAdapterItem
import com.angcyo.dsladapter.DslViewHolder
import com.blankj.utilcode.util.SizeUtils
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.appViewModel
import com.example.dangerouscargodriver.bean.AcctListModel
import com.example.dangerouscargodriver.entry.controller.AuthController
import com.example.dangerouscargodriver.ext.gone
import com.example.dangerouscargodriver.ext.visible
import com.example.dangerouscargodriver.ui.activity.WebActivity
import com.example.dangerouscargodriver.ui.activity.bank.BankCardStatusActivity
import com.example.dangerouscargodriver.ui.activity.bank.BillDetailActivity
import com.example.dangerouscargodriver.ui.activity.bank.BindingNewOfficialCardVerifyActivity
import com.example.dangerouscargodriver.ui.dialog.DialogRealName
import com.example.dangerouscargodriver.utils.dlcIsEmpty
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.OnBindView

/**
 * activity is used only to reach its supportFragmentManager for DialogRealName; screens are
 * started through the holder's context instead.
 */
class ItemLianLianPay(var activity: FragmentActivity) : DslAdapterItem() {

    /**
     * Null means no account, and the bind then shows only ll_status. Otherwise user_account_status
     * picks the layout: 1 is under review, 2 is rejected, 3 is opened, 4 is approved and waiting
     * for verification.
     */
    var mDataAcctListModel: AcctListModel? = null
    /**
     * Set by the owner and attached to tv_cancel on every bind; when it is null, tv_cancel gets no
     * handler from this item.
     */
    var tvCancelClick: View.OnClickListener? = null
    /**
     * True shows the balance and false masks it as "****". It lives on the item, not the holder,
     * so the choice survives rebinding; init starts it at true.
     */
    var eye = true

    init {
        // Drawn once per instance from 1..10000, so instances sharing this layout may get the same
        // or different view types.
        itemViewType = (1..10000).random()
        itemTag = "ItemLianLianPay"
        itemLayoutId = R.layout.item_lian_lian_pay
        eye = true
    }

    override fun onItemBind(
        itemHolder: DslViewHolder,
        itemPosition: Int,
        adapterItem: DslAdapterItem,
        payloads: List<Any>,
    ) {
        super.onItemBind(itemHolder, itemPosition, adapterItem, payloads)
        // Converts 10 dp to pixels for the current screen density, and sets it again on every
        // bind.
        itemBottomInsert = SizeUtils.dp2px(10f)
        // The listener reads mDataAcctListModel when tapped, not when bound, so it shows the
        // latest balance. Each tap flips eye; a rebind keeps it, and case 3 shows the balance and
        // the icon as eye says.
        itemHolder.img(R.id.iv_eye)?.setOnClickListener {
            eye = !eye
            if (eye) {
                itemHolder.tv(R.id.tv_money)?.text = mDataAcctListModel?.user_account_balance
                itemHolder.img(R.id.iv_eye)?.setImageResource(R.mipmap.ic_looks)
            } else {
                itemHolder.tv(R.id.tv_money)?.text = "****"
                itemHolder.img(R.id.iv_eye)?.setImageResource(R.mipmap.ic_look)
            }
        }
        // With no model, only ll_status shows. Its background, text and icon are not set in this
        // branch, so they keep the layout defaults or the values from this holder's last status-1
        // bind.
        if (mDataAcctListModel == null) {
            itemHolder.view(R.id.ll_status)?.visible()
            itemHolder.tv(R.id.tv_title)?.gone()
            itemHolder.img(R.id.iv_eye)?.gone()
            itemHolder.tv(R.id.tv_company_name)?.gone()
            itemHolder.tv(R.id.tv_money)?.gone()
            itemHolder.view(R.id.ll_frozen)?.gone()
            itemHolder.view(R.id.ll_click)?.gone()
            itemHolder.view(R.id.ll_verify)?.gone()
        } else {
            // A status other than 1 to 4 matches no branch, so each view keeps the visibility it
            // had from the layout or the previous bind.
            when (mDataAcctListModel?.user_account_status) {
                //开户审核中
                1 -> {
                    itemHolder.view(R.id.ll_status)?.visible()
                    itemHolder.tv(R.id.tv_title)?.gone()
                    itemHolder.img(R.id.iv_eye)?.gone()
                    itemHolder.tv(R.id.tv_company_name)?.gone()
                    itemHolder.tv(R.id.tv_money)?.gone()
                    itemHolder.view(R.id.ll_frozen)?.gone()
                    itemHolder.view(R.id.ll_click)?.gone()
                    itemHolder.view(R.id.ll_verify)?.gone()
                    // Only this branch styles the ll_status panel with the review background, the
                    // review text and the clock icon.
                    itemHolder.view(R.id.ll_status)?.setBackgroundResource(R.drawable.bg_log_rounded_33ffe500_8)
                    itemHolder.tv(R.id.tv_status)?.text = "账户开通审核中"
                    itemHolder.img(R.id.iv_status)?.setImageResource(R.mipmap.ic_pay_time)
                }
                //开户未通过审核
                2 -> {
                    // Cases 2 and 4 share ll_verify and differ in which child shows. Here
                    // ll_not_pass shows and tv_verify is hidden, the reverse of case 4.
                    itemHolder.view(R.id.ll_verify)?.visible()
                    itemHolder.view(R.id.ll_status)?.gone()
                    itemHolder.tv(R.id.tv_title)?.gone()
                    itemHolder.img(R.id.iv_eye)?.gone()
                    itemHolder.view(R.id.tv_verify)?.gone()
                    itemHolder.view(R.id.ll_not_pass)?.visible()
                    itemHolder.tv(R.id.tv_company_name)?.gone()
                    itemHolder.tv(R.id.tv_text)?.let { tv ->
                        tv.text = "未通过审核"
                        val newDrawable =
                            ContextCompat.getDrawable(
                                itemHolder.context, R.mipmap.ic_pay_not_pass
                            )
                        // setCompoundDrawables draws with the drawable's own bounds, so without
                        // setBounds the icon would have zero size. The intrinsic size keeps the
                        // icon at its natural dimensions in the top slot, above the text.
                        newDrawable?.setBounds(
                            0, 0, newDrawable.intrinsicWidth, newDrawable.intrinsicHeight
                        )
                        tv.setCompoundDrawables(null, newDrawable, null, null)
                    }
                }
                //已开户
                3 -> {
                    // Status 3 hides ll_status, so a holder bound earlier as status 1 or null
                    // does not keep that panel visible.
                    itemHolder.view(R.id.ll_status)?.gone()
                    itemHolder.view(R.id.ll_verify)?.gone()
                    itemHolder.tv(R.id.tv_title)?.visible()
                    itemHolder.img(R.id.iv_eye)?.visible()
                    // The icon and the text both follow eye, matching what the eye tap sets. For
                    // example, if the user hid the balance and the list then rebinds, the card
                    // still shows "****" and ic_look.
                    itemHolder.img(R.id.iv_eye)?.setImageResource(if (eye) R.mipmap.ic_looks else R.mipmap.ic_look)
                    itemHolder.tv(R.id.tv_company_name)?.visible()
                    itemHolder.view(R.id.ll_click)?.visible()
                    itemHolder.tv(R.id.tv_money)?.let { tv ->
                        tv.visible()
                        tv.text = if (eye) mDataAcctListModel?.user_account_balance else "****"
                    }
                    itemHolder.view(R.id.ll_frozen)?.visible()
                    // The frozen balance is set without checking eye; only tv_money is masked.
                    itemHolder.tv(R.id.tv_frozen_money)?.let { frozenTv ->
                        frozenTv.text = mDataAcctListModel?.user_account_froze_balance
                    }
                    itemHolder.tv(R.id.tv_company_name)?.let { tv ->
                        tv.text = mDataAcctListModel?.user_account_name
                    }
                }
                //开户申请已通过
                4 -> {
                    itemHolder.view(R.id.ll_verify)?.visible()
                    itemHolder.view(R.id.ll_status)?.gone()
                    itemHolder.tv(R.id.tv_title)?.gone()
                    itemHolder.img(R.id.iv_eye)?.gone()
                    itemHolder.view(R.id.tv_verify)?.visible()
                    itemHolder.view(R.id.ll_not_pass)?.gone()
                    itemHolder.tv(R.id.tv_company_name)?.gone()
                    itemHolder.tv(R.id.tv_text)?.let { tv ->
                        tv.text = "您的开户申请已通过审核"
                        val newDrawable =
                            ContextCompat.getDrawable(itemHolder.context, R.mipmap.ic_pay_verify)
                        newDrawable?.setBounds(
                            0, 0, newDrawable.intrinsicWidth, newDrawable.intrinsicHeight
                        )
                        tv.setCompoundDrawables(null, newDrawable, null, null)
                    }
                }
            }
        }
        // Each listener is reassigned on every bind, which replaces the one left by whatever item
        // this holder showed before.
        itemHolder.view(R.id.ll_status)?.setOnClickListener {
            // Status 1 opens the review-status screen with the account number as "id". Any other
            // status, including a null model, goes through the real-name check.
            if (mDataAcctListModel?.user_account_status == 1) {
                itemHolder.context.startActivity(
                    Intent(
                        itemHolder.context, BankCardStatusActivity::class.java
                    ).apply {
                        putExtra("id", mDataAcctListModel?.user_account_no)
                    })
            } else {
                //不为1，判定为未开通
                val user =  appViewModel.mUserInfo.value
                val realName =  user?.baseInfo?.realName
                //未开通实名认证
                if (dlcIsEmpty(realName)) {
                    DialogRealName().show(activity.supportFragmentManager, "DialogRealName")
                } else {
                    //已实名，打开H5绑卡类型页
                    itemHolder.context.startActivity(
                        Intent(
                            itemHolder.context, WebActivity::class.java
                        ).apply {
                            // The relative page path is passed as "Url", and the token is read
                            // from AuthController when tapped, not when bound.
                            putExtra("Url", "webview/#/bindCardType?version=4.7.10&token=${AuthController.Instance().token}&appType=Android")
                        })
                }

            }
        }
        itemHolder.tv(R.id.tv_top_up)?.setOnClickListener {
            // Only the exact value 1 offers the online option. Any other value, or a null model,
            // goes straight to offline top-up without a chooser.
            if (mDataAcctListModel?.support_online_recharge == 1) {
                CustomDialog.show(object :
                    OnBindView<CustomDialog>(R.layout.dialog_select_the_top_up_method) {
                    override fun onBind(dialog: CustomDialog?, v: View?) {
                        v?.findViewById<TextView>(R.id.tv_online)?.setOnClickListener {
                            itemHolder.context.startActivity(
                                Intent(
                                    itemHolder.context, TopUpActivity::class.java
                                ).apply {
                                    // The whole model is passed under "AcctListModel", while the
                                    // frozen-funds and bill screens receive only the account
                                    // number.
                                    putExtra("AcctListModel", mDataAcctListModel)
                                })
                            // dismiss runs after startActivity, so the chooser closes once the
                            // next screen has been requested.
                            dialog?.dismiss()
                        }
                        v?.findViewById<TextView>(R.id.tv_offline)?.setOnClickListener {
                            itemHolder.context.startActivity(
                                Intent(
                                    itemHolder.context, OfflineTopUpActivity::class.java
                                ).apply {
                                    putExtra("AcctListModel", mDataAcctListModel)
                                })
                            dialog?.dismiss()
                        }
                        v?.findViewById<ImageView>(R.id.iv_close)?.setOnClickListener {
                            dialog?.dismiss()
                        }
                    }
                }).setMaskColor(
                    ContextCompat.getColor( itemHolder.context, R.color.black30)
                )
            } else {
                itemHolder.context.startActivity(
                    Intent(
                        itemHolder.context, OfflineTopUpActivity::class.java
                    ).apply {
                        putExtra("AcctListModel", mDataAcctListModel)
                    })
            }
        }
        // Withdraw is wired for every status and passes the whole model, which is null when no
        // account exists.
        itemHolder.tv(R.id.tv_withdraw)?.setOnClickListener {
            itemHolder.context.startActivity(
                Intent(
                    itemHolder.context, WithdrawDepositActivity::class.java
                ).apply {
                    putExtra("AcctListModel", mDataAcctListModel)
                })
        }
        itemHolder.view(R.id.ll_frozen)?.setOnClickListener {
            itemHolder.context.startActivity(
                Intent(
                    itemHolder.context, FrozenFundsActivity::class.java
                ).apply {
                    // The frozen-funds and bill screens take the number under "user_account_no",
                    // while the status and verify screens take it as "id"; each target must read
                    // the key used here.
                    putExtra("user_account_no", mDataAcctListModel?.user_account_no)
                })
        }
        itemHolder.view(R.id.ll_billing_detail)?.setOnClickListener {
            itemHolder.context.startActivity(
                Intent(
                    itemHolder.context, BillDetailActivity::class.java
                ).apply {
                    putExtra("user_account_no", mDataAcctListModel?.user_account_no)
                })
        }
        // Unlike ll_status, this checks the real name before the status, so a user without a real
        // name sees DialogRealName even when the account is open.
        itemHolder.view(R.id.ll_bank_card)?.setOnClickListener {
            val user = appViewModel.mUserInfo.value
            val realName =  user?.baseInfo?.realName
            //未开通实名认证
            if (dlcIsEmpty(realName)) {
                DialogRealName().show(activity.supportFragmentManager, "DialogRealName")
                return@setOnClickListener
            }
            //已开通实名认证
            if (mDataAcctListModel?.user_account_status == 3) {
                //已开通钱包
                //H5银行卡
                itemHolder.context.startActivity(
                    Intent(
                        itemHolder.context, WebActivity::class.java
                    ).apply {
                        // Only status 3 reaches this page, with the account number appended. Other
                        // statuses and a null model get the not-opened dialog instead.
                        putExtra("Url", "webview/#/myBankCard?version=4.7.10&token=${AuthController.Instance().token}&appType=Android&user_account_no=${mDataAcctListModel?.user_account_no}")
                    })
            } else {
                //未开通钱包
                CustomDialog(object :
                    OnBindView<CustomDialog>(R.layout.dialog_have_not_opened_wallet) {
                    // The dialog's only action is tv_confirm, which just dismisses it.
                    override fun onBind(dialog: CustomDialog?, v: View?) {
                        v?.findViewById<TextView>(R.id.tv_confirm)?.setOnClickListener {
                            dialog?.dismiss()
                        }
                    }
                }).setMaskColor(
                    ContextCompat.getColor( itemHolder.context, R.color.black30)
                ).show()
            }
        }
        // Uses the same gate as ll_bank_card: the real name first, then status 3 opens the
        // security-settings page, and anything else shows the not-opened dialog.
        itemHolder.view(R.id.ll_security_settings)?.setOnClickListener {
            val user = appViewModel.mUserInfo.value
            val realName =  user?.baseInfo?.realName
            //未开通实名认证
            if (dlcIsEmpty(realName)) {
                DialogRealName().show(activity.supportFragmentManager, "DialogRealName")
                return@setOnClickListener
            }
            //已开通实名认证
            if (mDataAcctListModel?.user_account_status == 3) {
                //已开通钱包
                //H5安全设置
                itemHolder.context.startActivity(
                    Intent(
                        itemHolder.context, WebActivity::class.java
                    ).apply {
                        putExtra("Url", "webview/#/setting?version=4.7.10&token=${AuthController.Instance().token}&appType=Android&user_account_no=${mDataAcctListModel?.user_account_no}")
                    })
            } else {
                //未开通钱包
                CustomDialog(object :
                    OnBindView<CustomDialog>(R.layout.dialog_have_not_opened_wallet) {
                    override fun onBind(dialog: CustomDialog?, v: View?) {
                        v?.findViewById<TextView>(R.id.tv_confirm)?.setOnClickListener {
                            dialog?.dismiss()
                        }
                    }
                }).setMaskColor(
                    ContextCompat.getColor( itemHolder.context, R.color.black30)
                ).show()
            }
        }
        // tvCancelClick is read at bind time, not at tap time, so changing it later takes effect
        // only after a rebind.
        itemHolder.tv(R.id.tv_cancel)?.setOnClickListener(tvCancelClick)
        itemHolder.tv(R.id.tv_resubmit)?.setOnClickListener {
            itemHolder.context.startActivity(
                Intent(
                    itemHolder.context, WebActivity::class.java
                ).apply {
                    // user_account_type is compared as the string "1", so any other value,
                    // including null, opens the individual-account form. The eventName parameter
                    // marks the page as a resubmission.
                    val url =
                        if (mDataAcctListModel?.user_account_type == "1") "webview/#/enterpriseAccount" else "webview/#/individualAccount"
                    //H5重新提交
                    putExtra("Url", "$url?version=4.7.10&token=${AuthController.Instance().token}&appType=Android&eventName=resubmit")
                })
        }
        // tv_verify is made visible only in case 4, but its listener is attached on every bind and
        // sends the account number as "id".
        itemHolder.tv(R.id.tv_verify)?.setOnClickListener {
            itemHolder.context.startActivity(
                Intent(
                    itemHolder.context, BindingNewOfficialCardVerifyActivity::class.java
                ).apply {
                    putExtra("id", mDataAcctListModel?.user_account_no)
                })
        }
    }
}
