/*
 * Loads the bound bank accounts and always posts a list: the returned one, or an empty list when
 * the data is missing or the request fails, so observers see an empty list in both cases.
 */
package com.example.dangerouscargodriver.viewmodel

import androidx.lifecycle.MutableLiveData
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.bean.BankAccountModel
import com.example.dangerouscargodriver.ext.request

/**
 * 我的银行账户：绑定的银行卡
 */
class BankNewAccountViewModel : BaseViewModel() {
    val accountListLiveData = MutableLiveData<ArrayList<BankAccountModel>>()

    fun bankAccountList() {
        request(
            { mApi.bankAccountList(mapOf<String, Any?>().getJsonRequestBody()) },
            { accountListLiveData.value = it.data?.list ?: arrayListOf() },
            { accountListLiveData.value = arrayListOf() }
        )
    }
}
