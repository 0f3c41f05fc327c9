package com.example.dangerouscargodriver.viewmodel

import androidx.lifecycle.MutableLiveData
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.bean.OrderListBean
import com.example.dangerouscargodriver.ext.request

/**
 * 派单发货
 */
class DispatchShipmentsViewModel : BaseViewModel() {
    val dispatchLiveData = MutableLiveData<OrderListBean>()

    fun dispatchOrder(params: Map<String, Any?>) {
        request(
            { mApi.dispatchOrder(params.getJsonRequestBody()) },
            { dispatchLiveData.value = it.data }
        )
    }
}
