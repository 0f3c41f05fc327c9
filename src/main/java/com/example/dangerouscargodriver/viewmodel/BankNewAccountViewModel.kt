package com.example.dangerouscargodriver.viewmodel

import androidx.lifecycle.MutableLiveData
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.bean.AcctListModel
import com.example.dangerouscargodriver.ext.request

/**
 * 我的钱包账户
 */
class BankNewAccountViewModel : BaseViewModel() {
    val accountListLiveData = MutableLiveData<ArrayList<AcctListModel>>()

    fun walletAccounts() {
        request(
            { mApi.walletAccounts(mapOf<String, Any?>().getJsonRequestBody()) },
            { accountListLiveData.value = it.data?.list ?: arrayListOf() },
            { accountListLiveData.value = arrayListOf() }
        )
    }
}
