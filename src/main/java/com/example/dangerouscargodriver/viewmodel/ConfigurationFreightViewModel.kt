/*
 * Loads an order's weighbridge tickets and then confirms them together with the final freight
 * through the shared order status update.
 */
package com.example.dangerouscargodriver.viewmodel

import androidx.lifecycle.MutableLiveData
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.bean.OrderPoundListModel
import com.example.dangerouscargodriver.ext.request

/**
 * 配置运费：订单的磅单，确认磅单（1036，带最终运费）
 */
class ConfigurationFreightViewModel : BaseViewModel() {

    var orderPoundListModelLiveData = MutableLiveData<OrderPoundListModel>()

    //操作成功为 true
    var updateOrderStatusLiveData = MutableLiveData<Boolean>()

    fun getOrderPoundList(orderId: Int) {
        request({ mApi.getOrderPoundList(mapOf("order_id" to orderId).getJsonRequestBody()) }, {
            // A null model is not posted, so any earlier list is kept.
            it.data?.let { model -> orderPoundListModelLiveData.value = model }
        })
    }

    /**
     * @param type 操作码（1036 确认磅单）
     * @param freightFinal 最终运费
     */
    fun updateOrderStatus(orderId: Int, currentUserType: Int, type: Int, freightFinal: String) {
        request({
            // The operation code goes in as agree. Only success posts true, and since no failure
            // handler is passed, a failure posts nothing rather than false.
            mApi.updateOrderStatus(mapOf(
                "order_id" to orderId,
                "current_user_type" to currentUserType,
                "agree" to type,
                "freight_final" to freightFinal
            ).getJsonRequestBody())
        }, {
            updateOrderStatusLiveData.value = true
        })
    }
}
