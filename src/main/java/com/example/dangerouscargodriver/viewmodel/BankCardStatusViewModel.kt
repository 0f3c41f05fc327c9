/*
 * Queries a wallet account's review status by id. Success posts the raw response map, whose values
 * are untyped and read by key, and failure posts the error message to errorLiveData.
 */
package com.example.dangerouscargodriver.viewmodel

import androidx.lifecycle.MutableLiveData
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.ext.request

/**
 * 钱包账户 / 银行卡的审核状态
 */
class BankCardStatusViewModel : BaseViewModel() {
    val statusLiveData = MutableLiveData<HashMap<String, Any?>>()
    val errorLiveData = MutableLiveData<String>()

    fun walletStatus(id: String?) {
        request(
            { mApi.walletStatus(mapOf("id" to id).getJsonRequestBody()) },
            { statusLiveData.value = it.data },
            { errorLiveData.value = it.message }
        )
    }
}
