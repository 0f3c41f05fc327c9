/*
 * Requests the truck promotion list filtered by truck_status and publishes it through
 * truckSpreadListLiveData.
 */
package com.example.dangerouscargodriver.viewmodel

import androidx.lifecycle.MutableLiveData
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.bean.TruckModel
import com.example.dangerouscargodriver.ext.request

class VehicleDistributionListViewModel : BaseViewModel() {

    var truckSpreadListLiveData: MutableLiveData<ArrayList<TruckModel>> = MutableLiveData()

    /**
     * 车辆推广列表
     */
    fun truckNoSpread(truck_status: Int) {
        request({
            mApi.truckSpread(
                getJsonRequestBody(
                    mapOf(
                        "truck_status" to truck_status
                    )
                )
            )
        }, {
            // A response without data or list posts null rather than an empty list, so observers
            // see null in that case.
            truckSpreadListLiveData.value = it.data?.list
        }, {
        })
    }
}
