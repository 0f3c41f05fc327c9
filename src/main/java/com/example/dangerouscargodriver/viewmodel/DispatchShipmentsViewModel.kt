/*
 * Sends a dispatch order and loads the company's carriers to choose from. Each call publishes its
 * result to its own LiveData.
 */
package com.example.dangerouscargodriver.viewmodel

import androidx.lifecycle.MutableLiveData
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.bean.CarrierListModel
import com.example.dangerouscargodriver.bean.OrderListBean
import com.example.dangerouscargodriver.ext.request

/**
 * 派单发货
 */
class DispatchShipmentsViewModel : BaseViewModel() {
    val dispatchLiveData = MutableLiveData<OrderListBean>()
    val carrierListLiveData = MutableLiveData<ArrayList<CarrierListModel>>()

    /**
     * params are serialized as given, with no checks here. data may be null and is published as
     * is.
     */
    fun dispatchOrder(params: Map<String, Any?>) {
        request(
            { mApi.dispatchOrder(params.getJsonRequestBody()) },
            { dispatchLiveData.value = it.data }
        )
    }

    //企业的承运商（专线）
    fun carrierList() {
        // Only page 1 with up to 100 carriers is fetched. A missing list becomes empty.
        request({ mApi.toolsCarrierList(mapOf("page" to 1, "limit" to 100).getJsonRequestBody()) }, {
            carrierListLiveData.value = it.data?.list ?: arrayListOf()
        })
    }
}
