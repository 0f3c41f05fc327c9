/*
 * Drives verification of a corporate account: acctStatus loads the bound card, and then
 * checkBindCoBankCardPay submits the received deposit amount as a string.
 */
package com.example.dangerouscargodriver.viewmodel

import androidx.lifecycle.MutableLiveData
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.ext.request

/**
 * 对公账户开户：查看绑定的银行卡，填写收到的打款金额完成验证
 */
class BindingNewOfficialCardVerifyViewModel : BaseViewModel() {

    //开户状态（绑定的银行卡号）
    var acctStatusLiveData = MutableLiveData<AcctStatusModel>()

    //打款金额验证后的开户状态，数字按 json 解析为 Double，3.0 为已开户
    var checkStatusLiveDate = MutableLiveData<Any?>()

    fun acctStatus(id: String?) {
        request({ mApi.acctStatus(mapOf("id" to id).getJsonRequestBody()) }, {
            // Only a non-null model is posted, so an empty response keeps the previous value.
            it.data?.let { model -> acctStatusLiveData.value = model }
        })
    }

    fun checkBindCoBankCardPay(id: String?, amount: String) {
        request({ mApi.checkBindCoBankCardPay(mapOf("id" to id, "amount" to amount).getJsonRequestBody()) }, {
            // Only the user_account_status entry is taken from the response map.
            checkStatusLiveDate.value = it.data?.get("user_account_status")
        })
    }
}
