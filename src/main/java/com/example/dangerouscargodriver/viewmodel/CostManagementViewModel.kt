/*
 * Loads the fuel-cost configurations in one request and publishes the list through
 * costListLiveData.
 */
package com.example.dangerouscargodriver.viewmodel

import androidx.lifecycle.MutableLiveData
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.bean.CostConfigModel
import com.example.dangerouscargodriver.ext.request

/**
 * 成本管理：油耗配置列表
 */
class CostManagementViewModel : BaseViewModel() {

    var costListLiveData = MutableLiveData<ArrayList<CostConfigModel>>()

    fun costList() {
        // Only page 1 with a limit of 50 is requested. A missing data or list becomes an empty
        // list, so observers never receive null. Errors leave the previous value.
        request({ mApi.toolsCostList(getJsonRequestBody(mapOf("page" to 1, "limit" to 50))) }, {
            costListLiveData.value = it.data?.list ?: arrayListOf()
        }, {})
    }
}
