/*
 * Loads the bank cards bound to a wallet account number and posts the data as it is, so observers
 * must handle null; failures are ignored and leave the previous value.
 */
package com.example.dangerouscargodriver.viewmodel

import androidx.lifecycle.MutableLiveData
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.bean.AcctBankCardModel
import com.example.dangerouscargodriver.ext.request

/**
 * 收银台：选一张钱包绑定的银行卡
 */
class CashierDeskViewModel : BaseViewModel() {

    var acctBankCardListLiveData = MutableLiveData<ArrayList<AcctBankCardModel>?>()

    fun acctBankCardList(userAccountNo: String?) {
        request({ mApi.acctBankCardList(mapOf("user_account_no" to userAccountNo).getJsonRequestBody()) }, {
            acctBankCardListLiveData.value = it.data
        }, {}, false)
    }
}
