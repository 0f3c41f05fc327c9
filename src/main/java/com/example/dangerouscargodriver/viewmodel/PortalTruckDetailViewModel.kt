/*
 * Fetches one truck's details by id for the company portal and posts the response data to a single
 * LiveData.
 */
package com.example.dangerouscargodriver.viewmodel

import androidx.lifecycle.MutableLiveData
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.bean.TruckInfoBean
import com.example.dangerouscargodriver.ext.request

/**
 * 企业门户的车辆详情
 */
class PortalTruckDetailViewModel : BaseViewModel() {

    val mPortalTruckDetailModelLiveData = MutableLiveData<TruckInfoBean>()

    fun portalTruckDetail(truckId: Int) {
        request({
            mApi.portalTruckDetail(mapOf("truck_id" to truckId).getJsonRequestBody())
        }, {
            // The data is posted as is, so a response without data sets the LiveData to null.
            mPortalTruckDetailModelLiveData.value = it.data
        })
    }
}
