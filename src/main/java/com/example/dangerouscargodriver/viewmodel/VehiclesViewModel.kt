/*
 * Searches the company's vehicles by keyword, asking only for the first page of at most 50. Rows
 * are published to truckListLiveData, with an empty list when the reply has none; failures change
 * nothing.
 */
package com.example.dangerouscargodriver.viewmodel

import androidx.lifecycle.MutableLiveData
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.bean.TruckListBean
import com.example.dangerouscargodriver.ext.request

/**
 * 车辆管理：企业车辆
 */
class VehiclesViewModel : BaseViewModel() {

    var truckListLiveData = MutableLiveData<ArrayList<TruckListBean.ListDTO>>()

    fun truckList(keyword: String) {
        request({
            mApi.toolsTruckList(getJsonRequestBody(mapOf("keyword" to keyword, "page" to 1, "limit" to 50)))
        }, {
            truckListLiveData.value = it.data?.list ?: arrayListOf()
        }, {})
    }
}
