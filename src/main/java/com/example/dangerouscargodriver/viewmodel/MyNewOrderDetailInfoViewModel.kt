package com.example.dangerouscargodriver.viewmodel

import androidx.lifecycle.MutableLiveData
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.bean.OrderListBean
import com.example.dangerouscargodriver.ext.request

/**
 * 订单详情
 */
class MyNewOrderDetailInfoViewModel : BaseViewModel() {
    val orderDetailLiveData = MutableLiveData<OrderListBean>()
    val errorLiveData = MutableLiveData<String>()

    fun orderDetailInfo(orderId: Int?) {
        request(
            { mApi.orderDetailInfo(mapOf("order_id" to orderId).getJsonRequestBody()) },
            { orderDetailLiveData.value = it.data },
            { errorLiveData.value = it.message }
        )
    }
}
