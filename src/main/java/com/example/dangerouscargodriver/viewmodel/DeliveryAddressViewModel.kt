/*
 * Pages through the mall delivery addresses using the inherited page counter. Each result is
 * wrapped in BaseRefreshData with a state that tells the list whether to replace, append, stop or
 * show an error. Two more calls, set-default and delete, publish the raw server data so the screen
 * can react, for example by refreshing.
 */
package com.example.dangerouscargodriver.viewmodel

import androidx.lifecycle.MutableLiveData

import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.bean.BaseRefreshData
import com.example.dangerouscargodriver.bean.MallAddressModel
import com.example.dangerouscargodriver.bean.RefreshData
import com.example.dangerouscargodriver.ext.request
import com.example.dangerouscargodriver.net.BasePagination
import com.example.dangerouscargodriver.utils.dlcIsNotEmpty

/**
 * 危商城：收货地址
 */
class DeliveryAddressViewModel : BaseViewModel() {

    var vMallDeliveryListLiveData = MutableLiveData<BaseRefreshData<BasePagination<MallAddressModel>>>()

    var vMallDeliverySetDefaultLiveData = MutableLiveData<Any?>()

    var vMallDeliveryDelLiveData = MutableLiveData<Any?>()

    /**
     * page is shared between calls. Without isRefresh, the call continues from wherever the
     * counter stands, which is how load-more works.
     */
    fun vMallDeliveryList(isRefresh: Boolean = false) {
        if (isRefresh) {
            page = 1
        }
        request({ mApi.vMallDeliveryList(getJsonRequestBody(mapOf("page" to page))) }, {
            // Page 1 is always SUCCESS, even when empty, so the old list is replaced. Later pages
            // advance the counter only when they return rows. An empty page gives NODATA and
            // leaves page unchanged. Example: refresh loads page 1 (page becomes 2), a load-more
            // fills page 2 (page becomes 3), and an empty page 3 yields NODATA with page still 3.
            if (page == 1) {
                vMallDeliveryListLiveData.value = BaseRefreshData(it.data, RefreshData.SUCCESS)
                page++
            } else {
                if (dlcIsNotEmpty(it.data?.list)) {
                    vMallDeliveryListLiveData.value = BaseRefreshData(it.data, RefreshData.LOADSUCCESS)
                    page++
                } else {
                    vMallDeliveryListLiveData.value = BaseRefreshData(it.data, RefreshData.NODATA)
                }
            }
        }, {
            // On failure page is not advanced, so retrying requests the same page. Page 1 reports
            // FAIL, later pages LOADFAIL.
            if (page == 1) {
                vMallDeliveryListLiveData.value = BaseRefreshData(null, RefreshData.FAIL)
            } else {
                vMallDeliveryListLiveData.value = BaseRefreshData(null, RefreshData.LOADFAIL)
            }
        }, false)
    }

    /**
     * 设为默认地址
     */
    fun vMallDeliverySetDefault(addressId: Int?) {
        // addressId may be null, in which case it is sent as null. Failures are ignored.
        request({ mApi.vMallDeliverySetDefault(getJsonRequestBody(mapOf("v_mall_delivery_address_id" to addressId))) },
            { vMallDeliverySetDefaultLiveData.value = it.data },
            { })
    }

    /**
     * 删除地址
     */
    fun vMallDeliveryDel(addressId: Int?) {
        // Same request shape as set-default. Success publishes whatever data the server returns.
        request({ mApi.vMallDeliveryDel(getJsonRequestBody(mapOf("v_mall_delivery_address_id" to addressId))) },
            { vMallDeliveryDelLiveData.value = it.data },
            { })
    }
}
