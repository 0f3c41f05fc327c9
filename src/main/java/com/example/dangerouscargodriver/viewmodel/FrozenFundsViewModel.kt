/*
 * Fetches one wallet account's frozen amount and balance by account number.
 */
package com.example.dangerouscargodriver.viewmodel

import androidx.lifecycle.MutableLiveData
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.bean.AcctListModel
import com.example.dangerouscargodriver.ext.request

/**
 * 冻结资金：钱包账户的冻结金额与余额
 */
class FrozenFundsViewModel : BaseViewModel() {

    var acctDetailLiveData = MutableLiveData<AcctListModel?>()

    fun acctDetail(userAccountNo: String?) {
        // data is published even when null, which is why the LiveData type is nullable. A null
        // account number is sent as null.
        request({ mApi.acctDetail(mapOf("user_account_no" to userAccountNo).getJsonRequestBody()) }, {
            acctDetailLiveData.value = it.data
        })
    }
}
