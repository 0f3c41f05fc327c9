/*
 * Sends the caller's bind-card fields unchanged and on success posts the server's message rather
 * than any data; a failure posts nothing.
 */
package com.example.dangerouscargodriver.viewmodel

import androidx.lifecycle.MutableLiveData
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.ext.request

/**
 * 绑定（变更）银行卡
 */
class BindingNewCardViewModel : BaseViewModel() {
    val bindLiveData = MutableLiveData<String?>()

    fun bindBankCard(params: Map<String, Any?>) {
        request({ mApi.bindBankCard(params.getJsonRequestBody()) }, { bindLiveData.value = it.message })
    }
}
