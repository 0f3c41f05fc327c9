/*
 * Loads wallet figures for the personal page: balance and pending receipts and payments, through
 * two independent requests.
 */
package com.example.dangerouscargodriver.viewmodel

import androidx.lifecycle.MutableLiveData
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.bean.LianBalanceModel
import com.example.dangerouscargodriver.ext.request

/**
 * 我的：钱包余额与待收/待付
 */
class IndividualViewModel : BaseViewModel() {

    //连连钱包余额
    var mBalanceModelLiveData = MutableLiveData<LianBalanceModel>()

    //连连钱包待收、待付金额
    var mRecAndPayModelLiveData = MutableLiveData<LianBalanceModel>()

    /**
     * 账户余额（已开通的钱包合计）
     */
    fun getUserBalance() {
        // A missing balance is published as an empty model, so observers always get a value.
        // Errors are ignored.
        request({ mApi.getUserBalance(mapOf<String, Any?>().getJsonRequestBody()) }, {
            mBalanceModelLiveData.value = it.data ?: LianBalanceModel()
        }, {}, false)
    }

    /**
     * 待收益与待支付
     */
    fun getRecAndPay() {
        // Same model type as the balance. A missing response becomes an empty model.
        request({ mApi.getRecAndPay(mapOf<String, Any?>().getJsonRequestBody()) }, {
            mRecAndPayModelLiveData.value = it.data ?: LianBalanceModel()
        }, {}, false)
    }
}
