/*
 * Loads one truck trading record and then a mini-program link for it, publishing each result
 * through LiveData. Call truckTradingDetail first and wait for it to succeed: getAppletWebUrl
 * takes no id of its own and reads trading_id back from the stored detail.
 */
package com.example.dangerouscargodriver.viewmodel

import androidx.lifecycle.MutableLiveData
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.bean.BannerModel
import com.example.dangerouscargodriver.bean.TruckTradingDetailModel
import com.example.dangerouscargodriver.ext.request

class VehicleDetailsViewModel : BaseViewModel() {

    var truckTradingDetailLiveData = MutableLiveData<TruckTradingDetailModel>()
    var appletWebUrlLiveData = MutableLiveData<BannerModel>()

    /**
     * 车辆交易详情
     */
    fun truckTradingDetail(id: Int?) {
        // The error callback is empty, so a failed request leaves the previous detail value
        // unchanged.
        request({
            mApi.truckTradingDetail(
                getJsonRequestBody(
                    mapOf(
                        "trading_id" to id
                    )
                )
            )
        }, {
            truckTradingDetailLiveData.value = it.data
        }, {
        })
    }

    /**
     * 小程序跳转链接
     */
    fun getAppletWebUrl() {
        // If the detail has not arrived yet, the id sent here is null. The type is always 4 here.
        request({
            mApi.getAppletWebUrl(
                getJsonRequestBody(
                    mapOf(
                        "type" to 4,
                        "id" to truckTradingDetailLiveData.value?.trading_id
                    )
                )
            )
        }, {
            appletWebUrlLiveData.value = it.data
        }, {
        })
    }
}
