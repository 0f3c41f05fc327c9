/*
 * Sends a rejection of a receipt or weigh ticket together with the reason text. It posts true once
 * the call returns a result.
 */
package com.example.dangerouscargodriver.viewmodel

import androidx.lifecycle.MutableLiveData
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.ext.request

/**
 * 驳回回单或磅单，附驳回理由
 */
class RejectedViewModel : BaseViewModel() {

    //驳回成功为 true
    var updateOrderStatus = MutableLiveData<Boolean>()

    /**
     * @param type 操作码（1035 驳回回单）
     * @param content 驳回理由
     */
    fun updateOrderStatus(orderId: Int, currentUserType: Int, type: Int, content: String) {
        request({
            // The operation code goes out under the key "agree", the same key
            // PoundListUploadViewModel uses for its own code.
            mApi.updateOrderStatus(mapOf(
                "order_id" to orderId,
                "current_user_type" to currentUserType,
                "agree" to type,
                "content" to content
            ).getJsonRequestBody())
        }, {
            updateOrderStatus.value = true
        })
    }
}
