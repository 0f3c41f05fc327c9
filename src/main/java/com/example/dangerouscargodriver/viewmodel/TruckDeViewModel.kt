/*
 * Loads one truck's details by tid and deletes a truck by tid, publishing the detail bean and a
 * true flag respectively.
 */
package com.example.dangerouscargodriver.viewmodel

import androidx.lifecycle.MutableLiveData
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.bean.TruckInfoBean
import com.example.dangerouscargodriver.ext.request
import com.example.dangerouscargodriver.ext.toast

/**
 * 车辆详情
 */
class TruckDeViewModel : BaseViewModel() {

    var truckInfoLiveData = MutableLiveData<TruckInfoBean>()
    var delTruckLiveData = MutableLiveData<Boolean>()

    /**
     * 车辆信息和运营数据
     */
    fun truckDetail(tid: String?) {
        request({ mApi.toolsTruckDetail(getJsonRequestBody(mapOf("tid" to tid))) }, {
            truckInfoLiveData.value = it.data
        }, {})
    }

    fun delTruck(tid: String?) {
        request({ mApi.toolsDelTruck(getJsonRequestBody(mapOf("tid" to tid))) }, {
            // On successful deletion the server message is toasted and the flag set. Failures set
            // nothing, so delTruckLiveData only ever receives true.
            it.message?.toast()
            delTruckLiveData.value = true
        }, {})
    }
}
