/*
 * Lists the company's carriers filtered by keyword, first 50 only, and posts an empty list when
 * none come back. Because the failure lambda is empty, a failed request leaves the LiveData
 * unchanged.
 */
package com.example.dangerouscargodriver.viewmodel

import androidx.lifecycle.MutableLiveData
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.bean.CarrierListModel
import com.example.dangerouscargodriver.ext.request

/**
 * 承运商列表
 */
class CarrierListViewModel : BaseViewModel() {

    var carrierListLiveData = MutableLiveData<ArrayList<CarrierListModel>>()

    fun carrierList(keyword: String) {
        request({
            mApi.toolsCarrierList(getJsonRequestBody(mapOf("keyword" to keyword, "page" to 1, "limit" to 50)))
        }, {
            carrierListLiveData.value = it.data?.list ?: arrayListOf()
        }, {})
    }
}
