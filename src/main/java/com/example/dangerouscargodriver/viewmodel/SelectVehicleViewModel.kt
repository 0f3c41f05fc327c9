/*
 * Requests one page of up to 100 company trucks and publishes it to truckListLiveData,
 * substituting an empty list when the response carries none.
 */
package com.example.dangerouscargodriver.viewmodel

import androidx.lifecycle.MutableLiveData
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.bean.TruckModelX
import com.example.dangerouscargodriver.ext.request

/**
 * 选择车辆：企业车辆及其所在的油耗配置
 */
class SelectVehicleViewModel : BaseViewModel() {

    val truckListLiveData = MutableLiveData<ArrayList<TruckModelX>>()

    fun costTruckList() {
        request({ mApi.costTruckList(mapOf("page" to 1, "limit" to 100).getJsonRequestBody()) }, {
            truckListLiveData.value = it.data?.list ?: arrayListOf()
        })
    }
}
