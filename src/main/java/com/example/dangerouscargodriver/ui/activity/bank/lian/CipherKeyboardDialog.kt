/*
 * Collects a six-digit wallet password from ten digit keys and a delete key. It then either hands
 * the password to the onPassword callback or submits the wallet operation itself through
 * CipherKeyboardViewModel. The arguments packed by newInstance set the title, the shown amount and
 * the request fields. The password buffer is shared by the key handlers, the dot boxes and the
 * failure observer. A paid result refreshes order lists and closes the named screen, while a
 * failed request clears the buffer so the user can type again.
 */
package com.example.dangerouscargodriver.ui.activity.bank.lian

import android.os.Bundle
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import com.example.dangerouscargodriver.base.fragment.BaseBottomDialogFragment
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.bean.AcctListModel
import com.example.dangerouscargodriver.databinding.DialogCipherKeyboardBinding
import com.example.dangerouscargodriver.eventViewModel
import com.example.dangerouscargodriver.ext.request
import com.example.dangerouscargodriver.ext.toast
import java.io.Serializable

/**
 * 钱包支付密码键盘：输满 6 位数字后，交给 onPassword（设置了的话）；
 * 否则自己提交这次钱包操作（type 6 支付运费，2 提现），支付弹窗放在 eventViewModel.paymentOnlineDialogData 里的订单信息一并带上。
 * 操作完成后按 closeName 关闭发起的弹窗或页面。
 */
class CipherKeyboardDialog :
    BaseBottomDialogFragment<CipherKeyboardViewModel, DialogCipherKeyboardBinding>(DialogCipherKeyboardBinding::inflate) {

    /**
     * 输满 6 位后拿到密码的一方；为空时由本弹窗提交
     */
    var onPassword: ((String) -> Unit)? = null

    /**
     * Digits typed so far; input() never lets it grow past 6, and only the failure observer
     * empties it after a full entry.
     */
    private val password = StringBuilder()

    /**
     * @param account 付款的钱包账户
     * @param amount 金额
     * @param bankCardId 提现到的银行卡
     * @param type 6 支付运费 2 提现
     * @param closeName 完成后要关闭的弹窗或页面（eventViewModel.namedCloseActivity）
     */
    fun newInstance(account: Serializable?, amount: Double?, bankCardId: Int?, type: Int, closeName: String? = null): CipherKeyboardDialog {
        // Amount and card id are put only when non-null, so later code checks containsKey instead
        // of trusting a default 0 or 0.0.
        val args = Bundle().apply {
            putSerializable("account", account)
            amount?.let { putDouble("amount", it) }
            bankCardId?.let { putInt("bank_card_id", it) }
            putInt("type", type)
            putString("closeName", closeName)
        }
        // Returns a new dialog built from these arguments; the receiver is not changed, so the
        // caller must show the returned instance and set onPassword on it.
        return CipherKeyboardDialog().apply { arguments = args }
    }

    override fun initView(savedInstanceState: Bundle?) {
        val args = arguments
        // Any type other than 2, including a missing argument bundle, is titled as a payment.
        vb.tvTitle.text = if (args?.getInt("type") == 2) "提现" else "支付"
        // Shown with two decimals, e.g. 12.5 becomes "¥ 12.50"; without an amount argument the
        // text is left as it is.
        if (args?.containsKey("amount") == true) vb.tvMoney.text = "¥ ${String.format("%.2f", args.getDouble("amount"))}"
        vb.ivClose.setOnClickListener { dismiss() }
        // The list index is the digit, so tvKey0 types 0 and tvKey9 types 9; reordering this list
        // would remap the keys.
        listOf(vb.tvKey0, vb.tvKey1, vb.tvKey2, vb.tvKey3, vb.tvKey4, vb.tvKey5, vb.tvKey6, vb.tvKey7, vb.tvKey8, vb.tvKey9)
            .forEachIndexed { digit, key -> key.setOnClickListener { input(digit) } }
        vb.tvDelete.setOnClickListener {
            // Delete on an empty buffer does nothing but still redraws the boxes.
            if (password.isNotEmpty()) password.deleteCharAt(password.length - 1)
            showPassword()
        }
        showPassword()
    }

    private fun input(digit: Int) {
        // Taps are ignored once six digits are in, which also blocks a second submit while a
        // request is pending.
        if (password.length >= 6) return
        password.append(digit)
        showPassword()
        if (password.length == 6) {
            val pwd = password.toString()
            // The callback is read into a local, the dialog is dismissed first, and then the
            // callback receives the password.
            val handBack = onPassword
            if (handBack != null) {
                dismiss()
                handBack(pwd)
            } else {
                // In self-submit mode the dialog stays open; it closes from the result observer in
                // createObserver.
                submit(pwd)
            }
        }
    }

    private fun submit(pwd: String) {
        val args = requireArguments()
        val params = HashMap<String, Any?>()
        // 支付弹窗交过来的订单、报销信息
        if (args.getInt("type") == 6) params.putAll(eventViewModel.paymentOnlineDialogData)
        // Type, password, account and amount are set after putAll, so they override any same-named
        // keys copied from the payment dialog data.
        params["type"] = args.getInt("type")
        params["password"] = pwd
        // A missing account, or one that is not an AcctListModel, gives null, and
        // walletPasswordPay drops null entries before sending.
        params["user_account_no"] = (args.getSerializable("account") as? AcctListModel)?.user_account_no
        // The amount is sent as text, e.g. 100.0 becomes "100.0".
        params["amount"] = if (args.containsKey("amount")) args.getDouble("amount").toString() else null
        if (args.containsKey("bank_card_id")) params["bank_card_id"] = args.getInt("bank_card_id")
        mViewModel.walletPasswordPay(params)
    }

    private fun showPassword() {
        val boxes: List<TextView> = listOf(vb.tvPwd1, vb.tvPwd2, vb.tvPwd3, vb.tvPwd4, vb.tvPwd5, vb.tvPwd6)
        // Box i shows a dot while i is below the length, e.g. three digits fill boxes 1 to 3 and
        // leave 4 to 6 blank.
        boxes.forEachIndexed { index, box -> box.text = if (index < password.length) "●" else "" }
    }

    override fun createObserver() {
        // Both outcomes dismiss the dialog; only the paid branch refreshes order lists and, if
        // closeName was given, posts it so that screen closes.
        mViewModel.resultLiveData.observe(viewLifecycleOwner) { paid ->
            val withdraw = arguments?.getInt("type") == 2
            if (paid) {
                toast(if (withdraw) "提现成功" else "支付成功")
                eventViewModel.refreshOrderList.value = ""
                arguments?.getString("closeName")?.let { eventViewModel.namedCloseActivity.value = it }
                dismiss()
            } else {
                // 钱包没有完成这笔操作，订单保持未支付
                toast(if (withdraw) "提现未完成，请稍后查看钱包明细" else "支付未完成，订单仍为未支付")
                dismiss()
            }
        }
        mViewModel.failLiveData.observe(viewLifecycleOwner) {
            // 需要页面自己提示的失败（如钱包未开通）在这里提示，其余已由请求提示过
            if (it.isNotEmpty()) toast(it)
            // Clearing the buffer lets input() accept digits again, since it ignores taps at six
            // digits.
            password.clear()
            showPassword()
        }
    }
}

/**
 * Sends the password request and splits the outcome into a paid flag and a failure message for the
 * dialog.
 */
class CipherKeyboardViewModel : BaseViewModel() {
    /**
     * 钱包是否完成了这次操作
     */
    val resultLiveData = MutableLiveData<Boolean>()
    val failLiveData = MutableLiveData<String>()

    fun walletPasswordPay(params: Map<String, Any?>) = request({
        // Null entries, such as an absent account number or amount, are removed before the map
        // becomes the JSON body.
        mApi.miscWalletPasswordPay(params.filterValues { it != null }.getJsonRequestBody())
    }, {
        // Paid only when the response data holds paid equal to 1; a missing data object or field
        // counts as not paid.
        resultLiveData.value = it.data?.get("paid")?.asInt == 1
    }, {
        // Failures that are not toast actions post an empty string, so the dialog only resets the
        // boxes without a toast.
        failLiveData.value = if (it.isToastAction()) it.message ?: "" else ""
    })
}
