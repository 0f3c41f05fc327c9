/*
 * Supports the online top-up page by loading the wallet account and its bound bank cards by
 * account number, then submitting a recharge. recharge takes a card id, which the page can pick
 * from the bank card list, plus an amount in yuan.
 */
package com.example.dangerouscargodriver.viewmodel

import androidx.lifecycle.MutableLiveData
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.bean.AcctBankCardModel
import com.example.dangerouscargodriver.bean.AcctListModel
import com.example.dangerouscargodriver.ext.request
import com.example.dangerouscargodriver.ext.toast
import com.example.dangerouscargodriver.utils.dlcIsNotEmpty

/**
 * 在线充值：钱包账户详情、绑定的银行卡、充值
 */
class TopUpViewModel : BaseViewModel() {

    //钱包账户详情（余额、户名）
    var acctDetailLiveData = MutableLiveData<AcctListModel?>()

    //钱包绑定的银行卡，只发非空列表（页面默认选第一张）
    var acctBankCardListLiveData = MutableLiveData<ArrayList<AcctBankCardModel>>()

    //充值已受理
    var rechargeLiveData = MutableLiveData<String>()

    fun acctDetail(userAccountNo: String?) {
        request({ mApi.acctDetail(mapOf("user_account_no" to userAccountNo).getJsonRequestBody()) }, {
            // data is published even when null, since the LiveData type allows it.
            acctDetailLiveData.value = it.data
        })
    }

    fun acctBankCardList(userAccountNo: String?) {
        request({ mApi.acctBankCardList(mapOf("user_account_no" to userAccountNo).getJsonRequestBody()) }, {
            // An empty or missing card list only shows the prompt and leaves the LiveData's
            // previous value in place.
            if (it.data.dlcIsNotEmpty()) acctBankCardListLiveData.value = it.data
            else toast("请先绑定银行卡")
        })
    }

    /**
     * @param amount 充值金额（元）
     */
    fun recharge(userAccountNo: String?, bankCardId: Int?, amount: String) {
        request({
            mApi.acctRecharge(
                mapOf("user_account_no" to userAccountNo, "bank_card_id" to bankCardId, "amount" to amount).getJsonRequestBody()
            )
        }, {
            // The server message is published if present, otherwise a fixed accepted text.
            rechargeLiveData.value = it.message ?: "充值已提交"
        })
    }
}
