/*
 * Prepares an online payment. It loads the payable wallets and the wallet an order names, sends
 * the payment SMS code, and places a dispatch order paid with a password. getBankAccount posts the
 * wallet list and a balance taken from the first personal wallet. addAppointSg builds its request
 * body from the order held in appViewModel.mAddAppointSgBean plus the password.
 */
package com.example.dangerouscargodriver.viewmodel

import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.GsonUtils
import com.example.dangerouscargodriver.appViewModel
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.bean.AcctListModel
import com.example.dangerouscargodriver.bean.BankCardDetailModel
import com.example.dangerouscargodriver.bean.BaseInfo
import com.example.dangerouscargodriver.ext.request
import com.example.dangerouscargodriver.ext.toast
import com.google.gson.reflect.TypeToken
import com.example.dangerouscargodriver.net.BasePagination

/**
 * 在线支付（运费、派单）：选付款钱包、发支付验证码；支付本身由密码键盘提交
 */
class PaymentOnlineViewModel : BaseViewModel() {

    //可付款的钱包：list 个人，co_list 企业
    var mBankAccountModel = MutableLiveData<BasePagination<AcctListModel>?>()

    //订单指定了付款钱包时，该钱包的详情
    var mBankCardDetail = MutableLiveData<AcctListModel?>()

    //当前选中的付款钱包
    var clickBankAccountModel: AcctListModel? = null

    //默认钱包的余额
    var mBalanceModel = MutableLiveData<BankCardDetailModel.Amount>()

    //支付验证码已发送
    var mRkPayMsgOrderModel = MutableLiveData<PayMsgModel>()

    //以下由密码键盘提交支付后发出：报销结算、运费支付、批量运费支付、批量报销结算，成功为 true
    var approvalHandleState = MutableLiveData<Boolean>()
    var updateOrderStatus = MutableLiveData<Boolean>()
    var mOrderBatchPayLiveData = MutableLiveData<Boolean>()
    var mApprovalBatchHandleLiveData = MutableLiveData<Boolean>()

    //派单并支付成功后的订单
    var addAppointSg = MutableLiveData<BaseInfo?>()

    /**
     * 可付款的钱包（已开户），第一个个人钱包作默认，发出它的余额
     * @param type 支付场景（310 派单，1015/1020 运费 …）
     */
    fun getBankAccount(type: Int?) {
        request({ mApi.getBankAccount(mapOf("type" to type).getJsonRequestBody()) }, {
            mBankAccountModel.value = it.data
            // Only list, the personal wallets, is consulted, so an empty or null list posts no
            // balance even when co_list has wallets. balance_amt and avi_amt are both set to the
            // same available balance.
            it.data?.list?.firstOrNull()?.let { first ->
                mBalanceModel.value = BankCardDetailModel.Amount().apply {
                    balance_amt = first.user_account_avi_balance
                    avi_amt = first.user_account_avi_balance
                }
            }
        })
    }

    /**
     * 订单指定的付款钱包
     */
    fun getBankCardDetail(bankAccountId: String?) {
        request({ mApi.acctDetail(mapOf("user_account_no" to bankAccountId).getJsonRequestBody()) }, {
            mBankCardDetail.value = it.data
        })
    }

    /**
     * 支付短信验证码，发到付款钱包的预留手机
     */
    fun getRkPayMsgOrderConfirm(userAccountNo: Int, amount: Float) {
        request({
            mApi.getRkPayMsgOrderConfirm(mapOf("bank_account_id" to userAccountNo, "amount" to amount).getJsonRequestBody())
        }, {
            it.data?.let { model -> mRkPayMsgOrderModel.value = model }
        })
    }

    /**
     * 派单并用选中的钱包支付运费（appViewModel.mAddAppointSgBean 里的订单）；钱包的支付答复未支付，订单照常生成
     */
    fun addAppointSg(password: String) {
        // The held order is converted to JSON and back into a map, so that password can be added
        // to the same body. Every field of the bean becomes a top-level key.
        val params: HashMap<String, Any?> = GsonUtils.fromJson(
            GsonUtils.toJson(appViewModel.mAddAppointSgBean), object : TypeToken<HashMap<String, Any?>>() {}.type
        )
        params["password"] = password
        request({ mApi.addAppointSg(params.getJsonRequestBody()) }, {
            // The server message is shown before the order data, which may be null, is posted.
            it.message?.let { message -> toast(message) }
            addAppointSg.value = it.data
        })
    }

    /**
     * 收款人能否在线收款（已开通钱包），不能时提示
     */
    fun checkStaffPhone(phone: String?) {
        // Both result handlers are empty, and no LiveData is set, so nothing about the outcome is
        // stored here.
        request({ mApi.checkStaffPhone(mapOf("phone" to phone).getJsonRequestBody()) }, {}, {}, false)
    }
}
