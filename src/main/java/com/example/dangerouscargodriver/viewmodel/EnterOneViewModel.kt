/*
 * Saves carrier details for an order and publishes the returned order.
 */
package com.example.dangerouscargodriver.viewmodel

import androidx.lifecycle.MutableLiveData
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.bean.OrderListBean
import com.example.dangerouscargodriver.ext.request

/**
 * 添加承运信息
 */
class EnterOneViewModel : BaseViewModel() {
    val saveLiveData = MutableLiveData<OrderListBean>()

    /**
     * params are sent unchanged. Failures use request's default handling because no error callback
     * is given.
     */
    fun orderCarrierSave(params: Map<String, Any?>) {
        request(
            { mApi.orderCarrierSave(params.getJsonRequestBody()) },
            { saveLiveData.value = it.data }
        )
    }
}
