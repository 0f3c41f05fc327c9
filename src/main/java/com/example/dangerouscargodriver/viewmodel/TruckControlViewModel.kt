/*
 * Loads up to 100 trucks from the first page for selection. A missing list and a failed request
 * both publish an empty list, so observers get a list in either case.
 */
package com.example.dangerouscargodriver.viewmodel

import androidx.lifecycle.MutableLiveData
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.bean.TruckListBean
import com.example.dangerouscargodriver.ext.request

/**
 * 车辆列表（选择车辆）
 */
class TruckControlViewModel : BaseViewModel() {
    val truckListLiveData = MutableLiveData<ArrayList<TruckListBean.ListDTO>>()

    fun truckPickList() {
        request(
            { mApi.truckPickList(mapOf("page" to 1, "limit" to 100).getJsonRequestBody()) },
            { truckListLiveData.value = it.data?.list ?: arrayListOf() },
            { truckListLiveData.value = arrayListOf() }
        )
    }
}
