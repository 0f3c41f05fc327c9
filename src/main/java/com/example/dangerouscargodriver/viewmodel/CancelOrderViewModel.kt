/*
 * Loads the progress of an order's cancellation and sends the user's decision on it.
 * orderCancelInfo routes failures to errorLiveData. orderCancelHandle has no failure handler, so
 * handleLiveData changes only on success and errorLiveData never reflects a failed decision.
 */
package com.example.dangerouscargodriver.viewmodel

import androidx.lifecycle.MutableLiveData
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.ext.request

/**
 * 取消订单的进度与处理
 */
class CancelOrderViewModel : BaseViewModel() {
    //is_cancelling、current_user_type、mine（1 本人发起）、reason、result、handle_time、订单号与状态
    val cancelInfoLiveData = MutableLiveData<HashMap<String, Any?>>()
    val errorLiveData = MutableLiveData<String>()
    /**
     * Holds the raw response map of a handled cancellation, which observers read by key.
     */
    val handleLiveData = MutableLiveData<HashMap<String, Any?>>()

    fun orderCancelInfo(orderId: Int?) {
        request(
            { mApi.orderCancelInfo(mapOf("order_id" to orderId).getJsonRequestBody()) },
            { cancelInfoLiveData.value = it.data },
            { errorLiveData.value = it.message }
        )
    }

    /**
     * @param handle 1 同意取消，2 拒绝，3 撤销自己的申请
     */
    fun orderCancelHandle(orderId: Int?, handle: Int) {
        request(
            { mApi.orderCancelHandle(mapOf("order_id" to orderId, "handle" to handle).getJsonRequestBody()) },
            { handleLiveData.value = it.data }
        )
    }
}
