/*
 * Shows a non-cancellable bottom-sheet payment form for a freight payment or a reimbursement
 * settlement. The arguments bundle from newInstance carries the payee, the amount, order or
 * approval ids and optional serialized lists, and initView reads it to fill the views. initView
 * then asks the view model either for the user's bank accounts or for one fixed card, and wires
 * the SMS-code, payer, payee, close and confirm clicks. The chosen payer account lives in
 * mViewModel.clickBankAccountModel, which is set by the account list, the card detail or the
 * chooser, and is read by the SMS and confirm actions. createObserver turns LiveData results into
 * view updates, dismissals and eventViewModel refresh or close events.
 */
package com.example.dangerouscargodriver.ui.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.KeyEvent
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.GsonUtils
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.appViewModel
import com.example.dangerouscargodriver.base.fragment.BaseBottomDialogFragment
import com.example.dangerouscargodriver.bean.OrderListBean
import com.example.dangerouscargodriver.databinding.DialogPaymentOnlineBinding
import com.example.dangerouscargodriver.eventViewModel
import com.example.dangerouscargodriver.ext.dismissLoadingExt
import com.example.dangerouscargodriver.ext.gone
import com.example.dangerouscargodriver.ext.logd
import com.example.dangerouscargodriver.ext.showLoadingExt
import com.example.dangerouscargodriver.ext.toast
import com.example.dangerouscargodriver.ext.visible
import com.example.dangerouscargodriver.ui.activity.bank.lian.CipherKeyboardDialog
import com.example.dangerouscargodriver.ui.activity.reimbursement.ExamineApproveModelList
import com.example.dangerouscargodriver.ui.activity.resource.dispatch.order.fragment.OrderListBeanList
import com.example.dangerouscargodriver.utils.DlcTextUtils
import com.example.dangerouscargodriver.utils.KtxFlowUtils
import com.example.dangerouscargodriver.utils.dlcIsNotEmpty
import com.example.dangerouscargodriver.viewmodel.PaymentOnlineViewModel
import kotlinx.coroutines.Job

class PaymentOnlineDialog : BaseBottomDialogFragment<PaymentOnlineViewModel, DialogPaymentOnlineBinding>(DialogPaymentOnlineBinding::inflate) {

    /**
     * Holds the running SMS-code countdown so that switching the payer account can cancel it; it
     * is null until the first code has been sent.
     */
    var job: Job? = null

    /**
     * These lazy reads use the keys written by newInstance, which puts the lists only when they
     * are non-null, so each one is null when the caller passed nothing.
     */
    private val mOrderListBeanList: OrderListBeanList? by lazy { arguments?.getSerializable("OrderListBeanList") as OrderListBeanList? }
    private val mExamineApproveModelList: ExamineApproveModelList? by lazy { arguments?.getSerializable("ExamineApproveModelList") as ExamineApproveModelList? }
    private val mOrderListBean: OrderListBean? by lazy { arguments?.getSerializable("orderListBean") as OrderListBean? }

    /**
     *
     * @param remark 支付备注
     * @param payeeName 收款人姓名
     * @param payeePhone 收款人手机号
     * @param costPrice 运费
     * @param approvalId 非0 报销结算  0 运费支付
     * @param type 订单类型
     */
    fun newInstance(
        remark: String? = null,
        payeeName: String?,
        payeePhone: String?,
        costPrice: String,
        approvalId: Int? = null,
        type: Int? = null,
        orderId: Int? = null,
        currentUserType: Int? = null,
        orderStatus: Int,
        balanceStatus: Boolean = true,
        sgAddWay: Int? = 0,
        orderListBeanList: OrderListBeanList? = null,
        examineApproveModelList: ExamineApproveModelList? = null,
        payee_channel: Int? = null,
        orderListBean: OrderListBean? = null,
        payee_bank_account_id: String?
    ): PaymentOnlineDialog {
        // Nullable ints are stored only when non-null, so a later getInt on a missing key yields
        // 0. A missing approval_id therefore reads the same as 0, which means freight payment, and
        // a null sgAddWay is stored as 0.
        val args = Bundle().apply {
            putString("remark", remark)
            putString("payee_name", payeeName)
            putString("payee_phone", payeePhone)
            putString("cost_price", costPrice)
            approvalId?.let { putInt("approval_id", it) }
            type?.let { putInt("type", it) }
            orderId?.let { putInt("order_id", it) }
            currentUserType?.let { putInt("current_user_type", it) }
            putInt("orderStatus", orderStatus)
            putBoolean("balanceStatus", balanceStatus)
            putInt("sgAddWay", sgAddWay ?: 0)
            orderListBeanList?.let { putSerializable("OrderListBeanList", it) }
            examineApproveModelList?.let { putSerializable("ExamineApproveModelList", it) }
            payee_channel?.let { putInt("payee_channel", it) }
            // Sets handle_record to null on the caller's own bean object before serializing it, so
            // the caller sees that change too.
            putSerializable("orderListBean", orderListBean?.let {
                orderListBean.handle_record = null
                orderListBean
            })
            // This is stored with putSerializable but read back with getString at confirm time,
            // which works because the stored value is a String.
            putSerializable("payee_bank_account_id", payee_bank_account_id)
        }
        return PaymentOnlineDialog().apply { arguments = args }
    }

    /**
     * Stretches the window to the full display width while keeping its current height, and makes
     * the window background transparent so the layout draws its own background.
     */
    override fun onStart() {
        super.onStart()
        val dm = DisplayMetrics()
        requireActivity().windowManager.defaultDisplay.getMetrics(dm)
        dialog!!.window!!.setLayout(dm.widthPixels, dialog!!.window!!.attributes.height)
        dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style must be set here, before the dialog is created, or it has no effect.
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialog)
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Outside touches and the back key cannot close the form, because the key listener
        // consumes BACK. It closes only through ivClose, a success observer, or the
        // namedCloseActivity event.
        dialog!!.setCancelable(false)
        dialog!!.setCanceledOnTouchOutside(false)
        dialog!!.setOnKeyListener { _, keyCode, _ -> keyCode == KeyEvent.KEYCODE_BACK }
        // The result arrives in the mUserCommissionConfigModel observer, which may show the
        // service-fee tip.
        appViewModel.getUserCommissionConfig()

        // When the order already carries payment_info, the payer card is fixed and only its
        // details are loaded. Otherwise the account list for this order type is loaded; a missing
        // type is read as 0.
        if (mOrderListBean?.payment_info == null) {
            mViewModel.getBankAccount(arguments?.getInt("type"))
        } else {
            val bank_account_id = mOrderListBean?.payment_info?.bank_account_id
            //查询卡片详情
            mViewModel.getBankCardDetail(bank_account_id)
        }
        // For example, approval_id 15 shows 报销结算 (reimbursement settlement), while 0 or a missing
        // id shows 运费支付 (freight payment).
        vb.tvPaymentType.text = if ((arguments?.getInt("approval_id", 0) ?: 0) != 0) {
            "报销结算"
        } else {
            "运费支付"
        }

        val dlcTextUtils = DlcTextUtils()
        vb.tvName.text = dlcTextUtils.getEncryptionPhone(arguments?.getString("payee_phone"))
        vb.tvUserName.text = arguments?.getString("payee_name")
        vb.tvMoney.text = arguments?.getString("cost_price").toString()

        // The payer arrow is hidden for sgAddWay 1 with orderStatus 40, or when the card is fixed,
        // because the payer cannot be changed in those cases.
        if (arguments?.getInt("sgAddWay") == 1 && arguments?.getInt("orderStatus") == 40) {
            vb.ivArrow.gone()
        } else if (mOrderListBean?.payment_info != null) {
            vb.ivArrow.gone()
        } else {
            vb.ivArrow.visible()
        }

        vb.tvVerification.setOnClickListener {
            // During the countdown the label shows seconds, so taps are ignored until it reads
            // 发送验证码 (send code) again. Nothing is sent when no account is selected, and
            // user_account_no and cost_price must parse as numbers.
            if (vb.tvVerification.text == "发送验证码") {
                mViewModel.clickBankAccountModel?.user_account_no?.let {
                    mViewModel.getRkPayMsgOrderConfirm(
                        it.toInt(),
                        arguments?.getString("cost_price")!!.toFloat()
                    )
                }
            }
        }
        vb.ivClose.setOnClickListener {
            dialog?.dismiss()
        }
        vb.tvAgree.setOnClickListener {
            // Passes the collected payment data to the password step through the shared
            // eventViewModel, not through arguments. Int keys that are absent appear as 0.
            eventViewModel.paymentOnlineDialogData = (hashMapOf(
                "mOrderListBeanList" to mOrderListBeanList,
                "type" to arguments?.getInt("type"),
                "order_id" to arguments?.getInt("order_id"),
                "current_user_type" to arguments?.getInt("current_user_type"),
                "mExamineApproveModelList" to mExamineApproveModelList,
                "approval_id" to arguments?.getInt("approval_id"),
                "remark" to arguments?.getString("remark"),
                "payee_bank_account_id" to arguments?.getString("payee_bank_account_id")))
            "支付弹窗的所有数据 ${GsonUtils.toJson(eventViewModel.paymentOnlineDialogData)}".logd()
            // The amount becomes null when cost_price is not numeric. Showing the keyboard on
            // childFragmentManager ties it to this dialog's lifetime.
            CipherKeyboardDialog().newInstance(
                mViewModel.clickBankAccountModel, arguments?.getString("cost_price")?.toDoubleOrNull(), null,6, "PaymentOnlineDialog"
            ).show(childFragmentManager, "CipherKeyboardDialog")
        }


        vb.tvPayer.setOnClickListener {
            // A fixed card from payment_info cannot be swapped.
            if (mOrderListBean?.payment_info != null) return@setOnClickListener
            ChooseBankBottomDialog.show(
                this, {
                    // Marks the picked account number as firstSelect in both the personal and co
                    // lists, so the chooser highlights it when it opens again.
                    mViewModel.mBankAccountModel.value?.list?.forEach { model ->
                        model.firstSelect = model.user_account_no == it.user_account_no
                    }
                    mViewModel.mBankAccountModel.value?.co_list?.forEach { model ->
                        model.firstSelect = model.user_account_no == it.user_account_no
                    }
                    vb.tvPayer.text = "${it.user_account_name} ${
                        DlcTextUtils().getEncryptionPhone(it.reg_phone)
                    }"
                    vb.tvBalance.text = "可用余额 ${it.user_account_avi_balance}"
                    mViewModel.clickBankAccountModel = it
                    //如果切换卡的话 清除掉以前的验证码
                    job?.cancel()
                    vb.etVerification.setText("")
                }, mViewModel.mBankAccountModel.value, arguments?.getInt("type")
            )
        }
        // 检查收款单是否存在
        if (mOrderListBeanList?.newList?.isNotEmpty() == true) vb.ivNameArrow.visible() else if (mExamineApproveModelList?.newList?.isNotEmpty() == true) vb.ivNameArrow.visible() else vb.ivNameArrow.gone()

        // The payee list follows the same order as the arrow visibility check: order payees first,
        // then approval payees, and nothing when both are empty.
        vb.llPayee.setOnClickListener {
            if (mOrderListBeanList?.newList?.isNotEmpty() == true) PayeeListDialog.show(
                this,
                mOrderListBeanList?.newList!!
            ) else if (mExamineApproveModelList?.newList?.isNotEmpty() == true) PayeeListDialog.show(
                this, approveList = mExamineApproveModelList?.newList!!
            )
        }
    }

    override fun createObserver() {
        // Maps the view model's loading signals to the shared loading indicator.
        mViewModel.loadingChange.showDialog.observe(viewLifecycleOwner) {
            showLoadingExt()
        }
        mViewModel.loadingChange.dismissDialog.observe(viewLifecycleOwner) {
            dismissLoadingExt()
        }
        // After an SMS code is sent, the note shows the phone number and, when present, the
        // identification code. A 60-second countdown then updates the label on each tick and
        // restores 发送验证码 at the end, tied to this fragment's lifecycleScope.
        mViewModel.mRkPayMsgOrderModel.observe(viewLifecycleOwner) {
            vb.tvNote.visible()
            vb.tvNote.text = "请输入${it.phone}接受到的短信验证码${
                if (dlcIsNotEmpty(
                        it.valNum
                    )
                ) "(识别码${it.valNum})" else ""
            }"
            // 验证码倒计时
            job = KtxFlowUtils.countDownCoroutines(
                60,
                { vb.tvVerification.text = "${it}s" },
                { vb.tvVerification.text = "发送验证码" },
                lifecycleScope
            )
        }
        // A single reimbursement success finishes the hosting activity and then posts
        // refreshApprovalList.
        mViewModel.approvalHandleState.observe(viewLifecycleOwner) {
            if (it) {
                "支付成功".toast()
                requireActivity().finish()
                eventViewModel.refreshApprovalList.value = ""
            }
        }

        // A single order payment success closes this dialog, refreshes order lists and asks
        // ConfigurationFreightActivity to close by name.
        mViewModel.updateOrderStatus.observe(viewLifecycleOwner) {
            if (it) {
                "支付成功".toast()
                dialog?.dismiss()
                eventViewModel.refreshOrderList.value = ""
                eventViewModel.namedCloseActivity.value = "ConfigurationFreightActivity"
            }
        }

        // The balance becomes visible unless the caller passed balanceStatus false; it defaults to
        // true.
        mViewModel.mBalanceModel.observe(viewLifecycleOwner) {
            vb.tvBalance.text = "可用余额：${it.balance_amt}"
            if (arguments?.getBoolean("balanceStatus", true) != false) vb.tvBalance.visible()
        }

        appViewModel.mUserCommissionConfigModel.observe(viewLifecycleOwner) {
            // The tip shows only for a non-zero value with status 1. For example, value 2.0 with
            // unit 1 reads 平台收取2.0%技术服务费 (platform takes a 2.0% technical service fee), and any
            // other unit shows 元 (yuan) instead of %.
            if (it.value != null && it.value != 0.0) {
                when (it.status) {
                    1 -> {
                        vb.tvATip.text = "平台收取${it.value}${if (it.unit == 1) "%" else "元"}技术服务费"
                        vb.tvATip.visible()
                    }
                }
            }
        }
        // The first personal account becomes the default payer; co_list is not used for the
        // default. With an empty list, clickBankAccountModel stays null, so the SMS button does
        // nothing.
        mViewModel.mBankAccountModel.observe(viewLifecycleOwner) {
            if ((it?.list?.size ?: 0) > 0) {
                vb.tvPayer.text =
                    "${it?.list?.get(0)?.user_account_name} ${
                        DlcTextUtils().getEncryptionPhone(
                            it?.list?.get(0)?.reg_phone
                        )
                    }"
                vb.tvBalance.text = "可用余额 ${it?.list?.get(0)?.user_account_avi_balance}"
                it?.list?.get(0)?.firstSelect = true//默认
                mViewModel.clickBankAccountModel = it?.list?.get(0)
            }
        }
        // A batch order payment success dismisses this dialog and refreshes order lists.
        mViewModel.mOrderBatchPayLiveData.observe(viewLifecycleOwner) {
            if (it) {
                "支付成功".toast()
                dialog?.dismiss()
                eventViewModel.refreshOrderList.value = ""
            }
        }
        // A batch approval success does not dismiss this dialog directly; it closes
        // ReimbursementBatchPayActivity by name and refreshes the examine details.
        mViewModel.mApprovalBatchHandleLiveData.observe(viewLifecycleOwner) {
            if (it) {
                "支付成功".toast()
                eventViewModel.namedCloseActivity.value = "ReimbursementBatchPayActivity"
                eventViewModel.refreshExamineDetailsEvent.value = ""
            }
        }
        //查询银行卡信息
        mViewModel.mBankCardDetail.observe(viewLifecycleOwner){
            // The fixed card becomes the selected payer. Its balance text is filled in but then
            // hidden, because this account cannot be changed.
            vb.tvPayer.text = "${it?.user_account_name} ${
                DlcTextUtils().getEncryptionPhone(
                    it?.reg_phone
                )
            }"
            vb.tvBalance.text = "可用余额 ${it?.user_account_avi_balance}"
            it?.firstSelect = true
            mViewModel.clickBankAccountModel = it
            //不能选择账户 隐藏余额
            vb.tvBalance.gone()
        }
        // The shared close event is matched by name, so only the value PaymentOnlineDialog
        // dismisses this form, while other names target activities.
        eventViewModel.namedCloseActivity.observe(viewLifecycleOwner) {
            if (it == "PaymentOnlineDialog") {
                dismiss()
            }
        }
    }
}
