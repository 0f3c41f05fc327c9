/*
 * Fetches a promoted truck's details and its first order, each by truck id, into separate
 * LiveData. The two requests share no state and can be called in either order.
 */
package com.example.dangerouscargodriver.viewmodel

import androidx.lifecycle.MutableLiveData
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.bean.OrderListBean
import com.example.dangerouscargodriver.bean.TruckModel
import com.example.dangerouscargodriver.ext.request

class VehicleDistributionDetailsViewModel: BaseViewModel() {

    var truckModelLiveData = MutableLiveData<TruckModel>()
    var orderListLiveData = MutableLiveData<OrderListBean?>()

    /**
     * 车辆详情数据
     */
    fun getTruckInfo(tid: Int) {
        request({
            mApi.truckSpreadDetail(getJsonRequestBody(mapOf("tid" to tid)))
        }, {
            truckModelLiveData.value = it.data
        }, {
        })
    }

    /**
     * 获取订单
     */
    fun getOrderList(tid: Int) {
        request({
            mApi.getOrderList(getJsonRequestBody(mapOf("tid" to tid)))
        }, {
            // The elvis operator binds before the comparison, so a missing data or list counts as
            // size 0. For example, a list of three orders posts the first one, while an empty or
            // missing list posts null.
            if (it.data?.list?.size ?: 0 > 0) {
                orderListLiveData.value = it.data?.list?.get(0)
            } else {
                orderListLiveData.value = null
            }
        }, {
        })
    }
}
