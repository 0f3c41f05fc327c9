/*
 * Approves a receipt and can pay the freight in the same call, after an SMS code has been
 * requested for the paying wallet with getRkPayMsgOrderConfirm. Both results reach the page
 * through LiveData.
 */
package com.example.dangerouscargodriver.viewmodel

import androidx.lifecycle.MutableLiveData
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.ext.request

/**
 * 确认回单：审批回单（可连同支付运费），支付前发短信验证码
 */
class ConfirmReceiptViewModel : BaseViewModel() {

    //支付验证码已发送
    var mRkPayMsgOrderModel = MutableLiveData<PayMsgModel>()

    //操作成功为 true
    var updateOrderStatusLiveData = MutableLiveData<Boolean>()

    /**
     * @param type 操作码（1030 审批回单）
     * @param code 支付验证码，只确认回单时为空
     * @param bankAccountId 付款的钱包账户
     */
    fun updateOrderStatus(orderId: Int, currentUserType: Int, type: Int, code: String?, bankAccountId: String?) {
        val map = hashMapOf<String, Any?>(
            "order_id" to orderId,
            "current_user_type" to currentUserType,
            "agree" to type
        )
        // An empty or null code or account is left out, so a plain approval sends only order_id,
        // current_user_type and agree.
        if (!code.isNullOrEmpty()) map["code"] = code
        if (!bankAccountId.isNullOrEmpty()) map["bank_account_id"] = bankAccountId
        request({ mApi.updateOrderStatus(map.getJsonRequestBody()) }, {
            updateOrderStatusLiveData.value = true
        }, {
            // Unlike the freight configuration page, a failure here posts false, so observers hear
            // about both outcomes.
            updateOrderStatusLiveData.value = false
        })
    }

    /**
     * 支付运费的短信验证码，发到付款钱包的预留手机
     */
    fun getRkPayMsgOrderConfirm(bankAccountId: String, amount: Float) {
        request({
            mApi.getRkPayMsgOrderConfirm(mapOf("bank_account_id" to bankAccountId, "amount" to amount).getJsonRequestBody())
        }, {
            it.data?.let { model -> mRkPayMsgOrderModel.value = model }
        })
    }
}
