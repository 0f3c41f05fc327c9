/*
 * Pages through the trades the user has published, selling or buying, and deletes one.
 * truckTradingList uses the inherited page counter: a refresh resets it, and each non-empty page
 * moves it on. Every result is tagged with a RefreshData state that tells the list whether to
 * replace, append, stop or show a failure.
 */
package com.example.dangerouscargodriver.viewmodel

import androidx.lifecycle.MutableLiveData

import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.bean.BaseRefreshData
import com.example.dangerouscargodriver.bean.RefreshData
import com.example.dangerouscargodriver.bean.TruckTradingModel
import com.example.dangerouscargodriver.ext.request
import com.example.dangerouscargodriver.net.BasePagination
import com.example.dangerouscargodriver.utils.dlcIsNotEmpty

/**
 * 我的出售信息 / 我的购买信息
 */
class VehicleSaleStatusListViewModel : BaseViewModel() {

    var truckTradingListLiveData = MutableLiveData<BaseRefreshData<BasePagination<TruckTradingModel>>>()

    var delTruckTradingLiveData = MutableLiveData<Any?>()

    /**
     * 我发布的交易
     * @param type 1 出售 2 购买
     */
    fun truckTradingList(type: Int, isRefresh: Boolean = false) {
        if (isRefresh) {
            page = 1
        }
        request({
            mApi.truckTradingList(
                getJsonRequestBody(mapOf("trading_class_id" to type, "is_mine" to 1, "page" to page))
            )
        }, {
            // Example: a refresh asks for page 1, emits SUCCESS even when the list is empty, and
            // sets page to 2. Page 2 with rows emits LOADSUCCESS and sets page to 3. An empty page
            // 3 emits NODATA and leaves page at 3.
            if (page == 1) {
                truckTradingListLiveData.value = BaseRefreshData(it.data, RefreshData.SUCCESS)
                page++
            } else {
                if (dlcIsNotEmpty(it.data?.list)) {
                    truckTradingListLiveData.value = BaseRefreshData(it.data, RefreshData.LOADSUCCESS)
                    page++
                } else {
                    truckTradingListLiveData.value = BaseRefreshData(it.data, RefreshData.NODATA)
                }
            }
        }, {
            // page is read after the reply arrives. A failed first page gives FAIL and any later
            // page gives LOADFAIL, and page is left unchanged so a retry asks for the same page.
            if (page == 1) {
                truckTradingListLiveData.value = BaseRefreshData(null, RefreshData.FAIL)
            } else {
                truckTradingListLiveData.value = BaseRefreshData(null, RefreshData.LOADFAIL)
            }
        })
    }

    /**
     * 删除交易信息
     */
    fun delTruckTrading(tradingId: Int?) {
        // Failures are ignored, so delTruckTradingLiveData changes only after a successful delete.
        request({ mApi.delTruckTrading(getJsonRequestBody(mapOf("trading_id" to tradingId))) },
            { delTruckTradingLiveData.value = it.data },
            { })
    }
}
