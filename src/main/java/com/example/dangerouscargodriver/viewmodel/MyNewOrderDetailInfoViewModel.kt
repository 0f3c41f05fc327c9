/*
 * Loads an order's detail. If the order's status is 40 or more, it chains a second request for the
 * order's pound list. Separately, it loads the current user's in-transit order. A failed detail
 * request posts its message to errorLiveData, while the pound and in-transit requests post nothing
 * on failure.
 */
package com.example.dangerouscargodriver.viewmodel

import androidx.lifecycle.MutableLiveData
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.bean.OrderListBean
import com.example.dangerouscargodriver.bean.OrderPoundListModel
import com.example.dangerouscargodriver.bean.UserInTransitOrderModel
import com.example.dangerouscargodriver.ext.request

/**
 * 订单详情：订单（连同磅单），承运方的在途订单
 */
class MyNewOrderDetailInfoViewModel : BaseViewModel() {
    val orderDetailLiveData = MutableLiveData<OrderListBean>()
    val errorLiveData = MutableLiveData<String>()

    //订单的磅单（卸货后才有）
    val poundListLiveData = MutableLiveData<OrderPoundListModel>()

    //当前用户正在运输的订单
    val inTransitOrderLiveData = MutableLiveData<UserInTransitOrderModel>()

    /**
     * 订单详情；卸货后的订单再取它的磅单
     */
    fun getOrderDetail(orderId: Int?, currentUserType: Int? = null) {
        request(
            { mApi.orderDetailInfo(mapOf("order_id" to orderId, "current_user_type" to currentUserType).getJsonRequestBody()) },
            {
                orderDetailLiveData.value = it.data
                // A missing status counts as 0, so no pound request is made. A status of 40 or 50
                // triggers one, while 30 does not. The pound request reuses orderId from the outer
                // call.
                if ((it.data?.status_info?.order_status ?: 0) >= 40) {
                    request({ mApi.getOrderPoundList(mapOf("order_id" to orderId).getJsonRequestBody()) }, { pound ->
                        pound.data?.let { model -> poundListLiveData.value = model }
                    }, {}, false)
                }
            },
            { errorLiveData.value = it.message }
        )
    }

    fun getUserInTransitOrder() {
        request({ mApi.getUserInTransitOrder(mapOf<String, Any?>().getJsonRequestBody()) }, {
            it.data?.let { model -> inTransitOrderLiveData.value = model }
        }, {}, false)
    }
}
