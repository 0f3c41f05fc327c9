/*
 * Shows a bottom-sheet dialog for paying a shipment's freight online. initView fills the payee
 * name, masked phone and freight from the shared appViewModel.mAddAppointSgBean. It then requests
 * bank accounts, commission config and a staff-phone check, and the observers in createObserver
 * fill in payer, balance and the fee tip as results arrive. The selected account, whether the
 * first one loaded or one picked in ChooseBankBottomDialog, is written to both
 * clickBankAccountModel and the bean's bank_account_id. The password keyboard then submits
 * addAppointSg, and its result leads to a success screen chosen by the "type" argument.
 */
package com.example.dangerouscargodriver.ui.dialog

import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.KeyEvent
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.appViewModel
import com.example.dangerouscargodriver.base.fragment.BaseBottomDialogFragment
import com.example.dangerouscargodriver.databinding.DialogPaymentOnlineBinding
import com.example.dangerouscargodriver.ext.gone
import com.example.dangerouscargodriver.ext.visible
import com.example.dangerouscargodriver.ext.visibleOrGone
import com.example.dangerouscargodriver.ui.activity.bank.lian.CipherKeyboardDialog
import com.example.dangerouscargodriver.ui.activity.resource.dispatch.outside.CarrierSuccessActivity
import com.example.dangerouscargodriver.ui.activity.resource.dispatch.own.DispatchSuccessActivity
import com.example.dangerouscargodriver.utils.DlcTextUtils
import com.example.dangerouscargodriver.utils.dlcIsNotEmpty
import com.example.dangerouscargodriver.viewmodel.PaymentOnlineViewModel

/**
 *@Describe 指定付款方式（线上支付）
 */
class AssignPaymentOnlineDialog : BaseBottomDialogFragment<PaymentOnlineViewModel, DialogPaymentOnlineBinding>(
    DialogPaymentOnlineBinding::inflate
) {
    /**
     * Called on an existing instance but returns a fresh dialog, with "type" stored in its
     * arguments for createObserver to read when choosing the success flow.
     */
    fun newInstance(type: String): AssignPaymentOnlineDialog {
        val args = Bundle()
        args.putString("type", type)
        val fragment = AssignPaymentOnlineDialog()
        fragment.arguments = args
        return fragment
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //设置Dialog中Fragment的样式
        setStyle(DialogFragment.STYLE_NORMAL,R.style.BottomSheetDialog)
    }

    override fun onStart() {
        super.onStart()
        val dm = DisplayMetrics()
        requireActivity().windowManager.defaultDisplay.getMetrics(dm)
        // Stretches the window to the full display width and keeps its current height; the
        // transparent background lets the layout's own shape show.
        dialog!!.window!!.setLayout(dm.widthPixels, dialog!!.window!!.attributes.height)
        dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

    }

    override fun initView(savedInstanceState: Bundle?) {
        // Neither outside touches nor the back key close the dialog, so only ivClose or a
        // successful order dismisses it.
        dialog!!.setCancelable(false)
        dialog!!.setCanceledOnTouchOutside(false)
        //屏蔽返回键
        dialog!!.setOnKeyListener(object : DialogInterface.OnKeyListener{
            override fun onKey(dialogInterface: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
                // Returning true consumes only the back key; every other key falls through to
                // normal handling.
                return keyCode == KeyEvent.KEYCODE_BACK
            }
        })

        vb.llCode.gone()
        // The same 310 is passed to ChooseBankBottomDialog.show below, so the picker and the
        // default list use one account query.
        mViewModel.getBankAccount(310)
        appViewModel.getUserCommissionConfig()
        var item = appViewModel.mAddAppointSgBean
        // An order_type of "3" shows the dedicated-line carrier's fields; any other value,
        // including null, shows the driver's. The phone shown is also the one passed to
        // checkStaffPhone.
        if (item.order_type=="3") {
            vb.tvName.text =
                DlcTextUtils().getEncryptionPhone(item.dedicated_line_carrier_phone).toString()
            vb.tvUserName.text = item.dedicated_line_carrier_name
            mViewModel.checkStaffPhone(item.dedicated_line_carrier_phone)
        } else {
            vb.tvName.text =
                DlcTextUtils().getEncryptionPhone(item.driverPhone).toString()
            vb.tvUserName.text = item.driverName
            mViewModel.checkStaffPhone(item.driverPhone)
        }
        vb.tvMoney.text = item.freight.toString()
        //关闭
        vb.ivClose.setOnClickListener {
            dialog?.dismiss()
        }
        //立即下单
        vb.tvAgree.setOnClickListener {
             CipherKeyboardDialog().newInstance(mViewModel.clickBankAccountModel, appViewModel.mAddAppointSgBean.freight?.toDoubleOrNull(),null,6,"AssignPaymentOnlineDialog")
                 .also { it.onPassword = { password -> mViewModel.addAppointSg(password) } }
                 .show(childFragmentManager, "CipherKeyboardDialog")
        }
        vb.tvPayer.setOnClickListener {
            ChooseBankBottomDialog.show(this,{
                // Marks only the account whose user_account_no matches as firstSelect in both list
                // and co_list, clearing earlier marks, so the picker reopens with this choice
                // highlighted.
                mViewModel.mBankAccountModel.value?.list?.let { list ->
                    list.forEach { item ->
                        item.firstSelect = item.user_account_no == it.user_account_no
                    }
                }
                mViewModel.mBankAccountModel.value?.co_list?.let { coList ->
                    coList.forEach { item ->
                        item.firstSelect = item.user_account_no == it.user_account_no
                    }
                }

                vb.tvPayer.text ="${it.user_account_name} ${DlcTextUtils().getEncryptionPhone(it.reg_phone)}"
                vb.tvBalance.text =StringBuilder().append("可用余额 ").append(it.user_account_avi_balance).toString()

                // These two writes must stay paired, as in the mBankAccountModel observer, because
                // the keyboard reads one and the order bean carries the other.
                mViewModel.clickBankAccountModel = it
                appViewModel.mAddAppointSgBean.bank_account_id=it.user_account_no
            },mViewModel.mBankAccountModel.value,310)
        }
    }

    override fun createObserver() {
        mViewModel.addAppointSg.observe(viewLifecycleOwner, Observer {
            // A non-empty "type" argument selects the carrier flow, which opens
            // CarrierSuccessActivity and closes this dialog but leaves the host activity open. A
            // null or empty type takes the dispatch flow below.
            if (!arguments?.getString("type").isNullOrEmpty()){
                // A null result changes nothing and leaves the dialog open for another attempt.
                if (it != null) {
                    startActivity(Intent(requireActivity(),CarrierSuccessActivity::class.java).putExtra("orderId",it.order_id))
                    dialog?.dismiss()
                }
            }else {
                if (it != null) {
                    // This flow also finishes the host activity before opening
                    // DispatchSuccessActivity, and its extra key is "order_id" where the carrier
                    // flow uses "orderId".
                    dialog?.dismiss()
                    requireActivity().finish()
                    requireActivity().startActivity(
                        Intent(
                            requireActivity(),
                            DispatchSuccessActivity::class.java
                        ).putExtra("order_id", it.order_id)
                    )
                }
            }
        })
        mViewModel.mBalanceModel.observe(viewLifecycleOwner, Observer {
            vb.tvBalance.visible()
            // This writes tvBalance, as account selection does, so whichever update arrives last
            // stays on screen.
            vb.tvBalance.text = "可用余额："+it.balance_amt
        })

        appViewModel.mUserCommissionConfigModel.observe(viewLifecycleOwner, Observer {
            if (it.status == 1) {
                // For example, value 5 with unit 1 reads "平台收取5%技术服务费"; any other unit appends 元
                // instead. The tip is hidden whenever status is not 1.
                vb.tvATip.text = "平台收取" + it.value + (if (it.unit == 1) "%" else "元") + "技术服务费"
            }
            vb.tvATip?.visibleOrGone(it.status == 1)
        })
        mViewModel.mBankAccountModel.observe(viewLifecycleOwner, Observer {
            // Only the first entry of list becomes the default; co_list is never used here.
            // firstSelect is set on it without clearing other entries.
            if (it?.list.dlcIsNotEmpty()){
                val sb = StringBuilder()
                sb.append(it?.list?.get(0)?.user_account_name+" ")
                sb.append(DlcTextUtils().getEncryptionPhone(it?.list?.get(0)?.reg_phone))
                vb.tvPayer.text =sb
                vb.tvBalance.text = "可用余额 "+it?.list?.get(0)?.user_account_avi_balance

                it?.list?.get(0)?.firstSelect = true

                mViewModel.clickBankAccountModel = it?.list?.get(0)
                appViewModel.mAddAppointSgBean.bank_account_id = it?.list?.get(0)?.user_account_no
            }
        })
    }
}
