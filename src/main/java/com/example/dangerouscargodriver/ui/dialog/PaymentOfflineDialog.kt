/*
 * Bottom sheet for confirming a transfer the payer made outside the app. newInstance packs the
 * payee, amount and channel into the arguments, together with the ids for an order or a
 * reimbursement. initView shows them, and on "paid" it calls OrderHandleViewModel.offlinePay or
 * handle depending on which ids are present. The observer on handleLiveData then refreshes the
 * matching screens and closes.
 */
package com.example.dangerouscargodriver.ui.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import com.bumptech.glide.Glide
import com.example.dangerouscargodriver.base.fragment.BaseBottomDialogFragment
import com.example.dangerouscargodriver.databinding.DialogPaymentOfflineBinding
import com.example.dangerouscargodriver.eventViewModel
import com.example.dangerouscargodriver.ext.gone
import com.example.dangerouscargodriver.ext.toast
import com.example.dangerouscargodriver.utils.dlcIsNotEmpty

/**
 * 线下支付：显示收款人、金额和收款方式（收款码或账号），付款人线下转账后点"我已支付"：
 * 订单按 agree 或 type 给的状态码（缺省 1020）记为已线下支付；报销单只记下这一步，由收款方确认。
 */
class PaymentOfflineDialog :
    BaseBottomDialogFragment<OrderHandleViewModel, DialogPaymentOfflineBinding>(DialogPaymentOfflineBinding::inflate) {

    /**
     * @param remark 备注（报销审批意见）
     * @param bankType 收款方式 126/1 银行转账 127/2 支付宝 128/3 微信
     * @param mSendName 收款人
     * @param mSendPhoneNum 收款人电话
     * @param payment 金额
     * @param payment_qrCode 收款码图片
     * @param payment_account 收款账号
     * @param approvalId 报销单 id（报销结算时）
     * @param agree 订单的状态码
     * @param type 订单的状态码（确认回单并支付时）
     */
    fun newInstance(
        remark: String?,
        bankType: Int,
        mSendName: String,
        mSendPhoneNum: String,
        payment: String,
        payment_qrCode: String,
        payment_account: String,
        approvalId: Int? = null,
        order_id: Int? = null,
        current_user_type: Int? = null,
        agree: Int? = null,
        type: Int? = null
    ): PaymentOfflineDialog {
        // Optional ids are stored only when non-null, so containsKey can later tell "absent" apart
        // from a stored 0.
        val args = Bundle().apply {
            putString("remark", remark)
            putInt("bankType", bankType)
            putString("name", mSendName)
            putString("phone", mSendPhoneNum)
            putString("payment", payment)
            putString("payment_qrCode", payment_qrCode)
            putString("payment_account", payment_account)
            approvalId?.let { putInt("approval_id", it) }
            order_id?.let { putInt("order_id", it) }
            current_user_type?.let { putInt("current_user_type", it) }
            (agree ?: type)?.let { putInt("status", it) }
        }
        // The receiver is not used; a fresh dialog carries the arguments.
        return PaymentOfflineDialog().apply { arguments = args }
    }

    override fun onStart() {
        super.onStart()
        val dm = DisplayMetrics()
        requireActivity().windowManager.defaultDisplay.getMetrics(dm)
        dialog!!.window!!.setLayout(dm.widthPixels, dialog!!.window!!.attributes.height)
        dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    override fun initView(savedInstanceState: Bundle?) {
        val args = requireArguments()
        vb.tvName.text = "收款人：${args.getString("name") ?: ""} ${args.getString("phone") ?: ""}"
        vb.tvMoney.text = "¥ ${args.getString("payment") ?: ""}"
        // Two code sets map to each channel, e.g. 127 or 2 both give 支付宝. Any other value,
        // including a missing key read as 0, shows 线下转账.
        vb.tvChannel.text = "收款方式：" + when (args.getInt("bankType")) {
            126, 1 -> "银行转账"
            127, 2 -> "支付宝"
            128, 3 -> "微信"
            else -> "线下转账"
        }
        val account = args.getString("payment_account")
        // A null or empty account hides the row instead of showing an empty label.
        if (account.dlcIsNotEmpty()) vb.tvAccount.text = "收款账号：$account" else vb.tvAccount.gone()
        val qrCode = args.getString("payment_qrCode")
        // The QR image is loaded by Glide from the given string; when the string is missing or
        // empty, the image view is hidden.
        if (qrCode.dlcIsNotEmpty()) Glide.with(this).load(qrCode).into(vb.ivQrCode) else vb.ivQrCode.gone()
        vb.ivClose.setOnClickListener { dismiss() }
        vb.tvPaid.setOnClickListener {
            val approvalId = if (args.containsKey("approval_id")) args.getInt("approval_id") else null
            val orderId = if (args.containsKey("order_id")) args.getInt("order_id") else null
            // Only an order id without a reimbursement id takes the order-status path. With both
            // ids, e.g. approval 5 and order 9, the request goes through handle carrying both.
            if (orderId != null && approvalId == null) {
                // current_user_type is passed as null when absent, and offlinePay then leaves it
                // out of the body.
                mViewModel.offlinePay(orderId, if (args.containsKey("current_user_type")) args.getInt("current_user_type") else null, args.getInt("status", 1020))
            } else {
                // Null ids and remark are filtered out of the request, so a reimbursement alone
                // sends approval_id, status and remark.
                mViewModel.handle(orderId, approvalId, args.getInt("status", 1020), args.getString("remark"))
            }
        }
    }

    override fun createObserver() {
        mViewModel.handleLiveData.observe(viewLifecycleOwner) {
            // Tests the same approval_id key as the request branch. Any request made with a
            // reimbursement id therefore refreshes the approval screens, and one made without it
            // refreshes the order screens.
            if (arguments?.containsKey("approval_id") == true) {
                toast("已提交，等待收款方确认")
                eventViewModel.refreshApprovalList.value = ""
                eventViewModel.refreshExamineDetailsEvent.value = ""
            } else {
                toast("已记为线下支付")
                eventViewModel.refreshOrderList.value = ""
                eventViewModel.refreshWorkEvent.value = ""
            }
            dismiss()
        }
    }
}
