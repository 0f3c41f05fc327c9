/*
 * Bottom sheet that pays a mall order from the wallet. newInstance writes the goods id and amount
 * into the PayOrderMsgModel and stores it in the arguments. The pay button opens
 * CipherKeyboardDialog, whose password goes to PaymentOnlineOrderViewModel.walletPay. That request
 * creates and pays the order, then chains into payStatus. The payStatusLiveData observer either
 * reports success to the order-creation screen or closes with a pending notice. An error marked
 * for toast opens the wallet activity.
 */
package com.example.dangerouscargodriver.ui.dialog

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import androidx.lifecycle.MutableLiveData
import com.example.dangerouscargodriver.base.fragment.BaseBottomDialogFragment
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.bean.MallPayWalletModel
import com.example.dangerouscargodriver.databinding.DialogPaymentOnlineOrderBinding
import com.example.dangerouscargodriver.eventViewModel
import com.example.dangerouscargodriver.ext.request
import com.example.dangerouscargodriver.ext.toast
import com.example.dangerouscargodriver.ui.activity.bank.lian.CipherKeyboardDialog
import com.example.dangerouscargodriver.ui.activity.bank.lian.LianLianPayWalletActivity

/**
 * 商城订单的钱包支付：显示应付金额，输入支付密码后下单并由钱包支付，再查这笔订单是否已支付。
 * 已支付才通知下单页（orderCreationActivityPaymentSuccess）；没有支付成功时订单保持待支付。
 * 钱包未开通时引导去开通。
 */
class PaymentOnlineOrderDialog :
    BaseBottomDialogFragment<PaymentOnlineOrderViewModel, DialogPaymentOnlineOrderBinding>(DialogPaymentOnlineOrderBinding::inflate) {

    /**
     * Read lazily from the arguments; it is null if the dialog was not created through
     * newInstance, and the pay button then does nothing.
     */
    private val mPayOrderMsgModel by lazy { arguments?.getSerializable("PayOrderMsgModel") as PayOrderMsgModel? }

    /**
     * @param goodsId 商品 id
     * @param amount 应付金额（服务端算好的订单金额）
     * @param payOrderMsgModel 下单信息：商品、数量、收货人
     */
    fun newInstance(goodsId: Int?, amount: String?, payOrderMsgModel: PayOrderMsgModel): PaymentOnlineOrderDialog {
        // This writes into the caller's model before it is serialised. A goods id already on the
        // model wins, and goodsId only fills a gap; amount is always overwritten, even with null.
        payOrderMsgModel.v_mall_goods_id = payOrderMsgModel.v_mall_goods_id ?: goodsId
        payOrderMsgModel.amount = amount
        val args = Bundle()
        args.putSerializable("PayOrderMsgModel", payOrderMsgModel)
        return PaymentOnlineOrderDialog().apply { arguments = args }
    }

    override fun onStart() {
        super.onStart()
        val dm = DisplayMetrics()
        requireActivity().windowManager.defaultDisplay.getMetrics(dm)
        dialog!!.window!!.setLayout(dm.widthPixels, dialog!!.window!!.attributes.height)
        dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    override fun initView(savedInstanceState: Bundle?) {
        val model = mPayOrderMsgModel
        vb.tvMoney.text = "¥ ${model?.amount ?: ""}"
        // Name and phone go on one line, region and address on the next; null parts are skipped,
        // so an empty model shows only the line break.
        vb.tvAddress.text = listOfNotNull(model?.v_mall_delivery_name, model?.v_mall_delivery_phone).joinToString(" ") +
                "\n" + listOfNotNull(model?.v_mall_delivery_region, model?.v_mall_delivery_address).joinToString(" ")
        vb.ivClose.setOnClickListener { dismiss() }
        vb.tvPay.setOnClickListener {
            if (model == null) return@setOnClickListener
            // Only the street address is checked; name, phone and region may be null and are then
            // sent as null.
            if (model.v_mall_delivery_address.isNullOrEmpty()) {
                toast("请选择收货地址")
                return@setOnClickListener
            }
            // The amount string is parsed to a Double for the keyboard dialog; a value that is not
            // numeric becomes null.
            CipherKeyboardDialog().newInstance(null, model.amount?.toDoubleOrNull(), null, 6).apply {
                // The qualified this is needed because inside apply, plain this is the keyboard
                // dialog.
                onPassword = { pwd -> this@PaymentOnlineOrderDialog.mViewModel.walletPay(model, pwd) }
            }.show(childFragmentManager, "CipherKeyboardDialog")
        }
    }

    override fun createObserver() {
        mViewModel.payStatusLiveData.observe(viewLifecycleOwner) {
            // pay_status 1 is the only success; the view model maps a missing status to 0, so it
            // counts as unfinished.
            if (it.pay_status == 1) {
                eventViewModel.orderCreationActivityPaymentSuccess.value = MallPayWalletModel().apply {
                    v_mall_order_id = it.v_mall_order_id
                    payment_channel_name = "钱包支付"
                    v_mall_order_amount = "¥ ${mPayOrderMsgModel?.amount}"
                }
                dismiss()
            } else {
                toast("支付未完成，订单待支付")
                dismiss()
            }
        }
        // The sheet stays open after starting the wallet activity, so the user can try again on
        // return.
        mViewModel.walletNotOpenLiveData.observe(viewLifecycleOwner) {
            toast(it)
            startActivity(Intent(requireContext(), LianLianPayWalletActivity::class.java))
        }
    }
}

class PaymentOnlineOrderViewModel : BaseViewModel() {

    /**
     * The order id travels with the status because the status response is read only for
     * pay_status.
     */
    class PayStatus(val v_mall_order_id: Int?, val pay_status: Int)

    val payStatusLiveData = MutableLiveData<PayStatus>()
    val walletNotOpenLiveData = MutableLiveData<String>()

    /**
     * 下单并用钱包支付，随后查询支付状态
     */
    fun walletPay(model: PayOrderMsgModel, password: String) = request({
        /**
         * Null model fields go in as null entries; nothing is filtered out of this map.
         */
        mApi.miscMallWalletPay(getJsonRequestBody(HashMap<String, Any?>().apply {
            put("v_mall_goods_id", model.v_mall_goods_id)
            put("v_mall_goods_price", model.v_mall_goods_price)
            put("v_mall_order_volume", model.v_mall_order_volume)
            put("v_mall_delivery_name", model.v_mall_delivery_name)
            put("v_mall_delivery_phone", model.v_mall_delivery_phone)
            put("v_mall_delivery_region_id", model.v_mall_delivery_region_id)
            put("v_mall_delivery_region", model.v_mall_delivery_region)
            put("v_mall_delivery_address", model.v_mall_delivery_address)
            put("amount", model.amount)
            put("password", password)
        }))
    }, {
        // The order id comes from the pay response's JSON data; if it is missing, payStatus still
        // runs with a null id.
        payStatus(it.data?.get("v_mall_order_id")?.asInt)
    }, {
        // Only errors flagged by isToastAction reach walletNotOpenLiveData; other failures leave
        // it unchanged.
        if (it.isToastAction()) walletNotOpenLiveData.value = it.message
    })

    fun payStatus(orderId: Int?) = request({
        mApi.miscMallOrderPayStatus(mapOf("v_mall_order_id" to orderId).getJsonRequestBody())
    }, {
        // A missing pay_status defaults to 0, which the dialog treats as unpaid.
        payStatusLiveData.value = PayStatus(orderId, it.data?.get("pay_status")?.asInt ?: 0)
    })
}
