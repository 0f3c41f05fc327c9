/*
 * Fetches the company's routes and contracts through two independent requests, each publishing to
 * its own LiveData. Neither depends on the other, so they can be called in any order.
 */
package com.example.dangerouscargodriver.viewmodel

import androidx.lifecycle.MutableLiveData
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.bean.ClientRoutesModel
import com.example.dangerouscargodriver.bean.ContractDetailModel
import com.example.dangerouscargodriver.ext.request

/**
 * 选择线路或合同：企业的线路、合同列表
 */
class SelectCustomerViewModel : BaseViewModel() {

    val routesLiveData = MutableLiveData<ArrayList<ClientRoutesModel>>()
    val contractsLiveData = MutableLiveData<ArrayList<ContractDetailModel>>()

    fun clientRoutesList() {
        // Only the first page, capped at 100 items, is requested, with no further paging; a
        // missing list becomes an empty one.
        request({ mApi.clientRoutesList(mapOf("page" to 1, "limit" to 100).getJsonRequestBody()) }, {
            routesLiveData.value = it.data?.list ?: arrayListOf()
        })
    }

    fun clientContractList() {
        request({ mApi.clientContractList(mapOf("page" to 1, "limit" to 100).getJsonRequestBody()) }, {
            contractsLiveData.value = it.data?.list ?: arrayListOf()
        })
    }
}
