/*
 * Saves a client contract from parameters built by the caller and posts the returned contract.
 */
package com.example.dangerouscargodriver.viewmodel

import androidx.lifecycle.MutableLiveData
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.bean.ContractDetailModel
import com.example.dangerouscargodriver.ext.request
import com.example.dangerouscargodriver.ext.toast

/**
 * 添加、编辑合同
 */
class AddContractViewModel : BaseViewModel() {

    val saveLiveData = MutableLiveData<ContractDetailModel>()

    fun saveClientContract(params: Map<String, Any?>) {
        request({ mApi.saveClientContract(params.getJsonRequestBody()) }, {
            // Toasts the server message, or the fallback when there is none; a response without
            // data toasts but posts nothing.
            toast(it.message ?: "保存成功")
            it.data?.let { contract -> saveLiveData.value = contract }
        })
    }
}
