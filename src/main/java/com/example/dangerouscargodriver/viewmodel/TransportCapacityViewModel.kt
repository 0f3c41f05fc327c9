/*
 * Requests the capacity summary with an empty JSON body and publishes the returned data as is,
 * null included. The empty failure handler leaves capacityLiveData unchanged.
 */
package com.example.dangerouscargodriver.viewmodel

import androidx.lifecycle.MutableLiveData
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.bean.CapacitySummaryModel
import com.example.dangerouscargodriver.ext.request

/**
 * 运力管理
 */
class TransportCapacityViewModel : BaseViewModel() {

    var capacityLiveData = MutableLiveData<CapacitySummaryModel>()

    /**
     * 车辆合计与按车型的运力
     */
    fun capacity() {
        request({ mApi.toolsCapacity(getJsonRequestBody("")) }, {
            capacityLiveData.value = it.data
        }, {})
    }
}
