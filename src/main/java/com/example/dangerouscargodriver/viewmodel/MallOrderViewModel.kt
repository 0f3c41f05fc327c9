/*
 * Pages through the user's mall orders and deletes an order. vMallOrderList uses the page counter
 * inherited from BaseViewModel, and a refresh resets it to 1. Each result is wrapped in
 * BaseRefreshData with a state that tells the list which case happened: first page, further page,
 * empty further page, or failure.
 */
package com.example.dangerouscargodriver.viewmodel

import androidx.lifecycle.MutableLiveData

import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.bean.BaseRefreshData
import com.example.dangerouscargodriver.bean.MallOrderModel
import com.example.dangerouscargodriver.bean.RefreshData
import com.example.dangerouscargodriver.ext.request
import com.example.dangerouscargodriver.net.BasePagination
import com.example.dangerouscargodriver.utils.dlcIsNotEmpty

/**
 * 危商城：我的订单
 */
class MallOrderViewModel : BaseViewModel() {

    var vMallOrderListLiveData = MutableLiveData<BaseRefreshData<BasePagination<MallOrderModel>>>()

    var vMallOrderDelLiveData = MutableLiveData<Any?>()

    fun vMallOrderList(isRefresh: Boolean = false) {
        if (isRefresh) {
            page = 1
        }
        request({ mApi.vMallOrderList(getJsonRequestBody(mapOf("page" to page))) }, {
            // The first page always posts SUCCESS and advances, even when it is empty. A later
            // page advances only if it returned items. For example, if page 3 comes back empty,
            // NODATA is posted and page stays 3, so the next load-more asks for page 3 again.
            if (page == 1) {
                vMallOrderListLiveData.value = BaseRefreshData(it.data, RefreshData.SUCCESS)
                page++
            } else {
                if (dlcIsNotEmpty(it.data?.list)) {
                    vMallOrderListLiveData.value = BaseRefreshData(it.data, RefreshData.LOADSUCCESS)
                    page++
                } else {
                    vMallOrderListLiveData.value = BaseRefreshData(it.data, RefreshData.NODATA)
                }
            }
        }, {
            if (page == 1) {
                vMallOrderListLiveData.value = BaseRefreshData(null, RefreshData.FAIL)
            } else {
                vMallOrderListLiveData.value = BaseRefreshData(null, RefreshData.LOADFAIL)
            }
        }, false)
    }

    /**
     * 删除订单
     */
    fun vMallOrderDel(orderId: Int?) {
        request({ mApi.vMallOrderDel(getJsonRequestBody(mapOf("v_mall_order_id" to orderId))) },
            { vMallOrderDelLiveData.value = it.data },
            { })
    }
}
