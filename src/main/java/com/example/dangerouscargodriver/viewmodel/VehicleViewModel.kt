/*
 * Pages through the trading hall's sell or buy listings. It uses the same page counter and
 * RefreshData scheme as the user's own trade list, but sends no is_mine flag.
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
 * 车辆交易大厅：卖车信息 / 买车信息
 */
class VehicleViewModel : BaseViewModel() {

    /**
     * 交易列表；exists == 1 表示自己已发布过这一类信息
     */
    var truckTradingListLiveData = MutableLiveData<BaseRefreshData<BasePagination<TruckTradingModel>>>()

    /**
     * @param type 1 卖车 2 买车
     */
    fun truckTradingList(type: Int, isRefresh: Boolean = false) {
        if (isRefresh) {
            // Resetting to 1 makes the reply below count as a first page, which replaces the list
            // instead of appending to it.
            page = 1
        }
        request({
            mApi.truckTradingList(getJsonRequestBody(mapOf("trading_class_id" to type, "page" to page)))
        }, {
            // Page 1 always replaces the list, even when it is empty. A later page appends when it
            // has rows. An empty later page reports NODATA without moving the counter, so the next
            // load asks for the same page again.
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
            // Failure on the first page is FAIL and on any later page LOADFAIL; the counter stays
            // where it was.
            if (page == 1) {
                truckTradingListLiveData.value = BaseRefreshData(null, RefreshData.FAIL)
            } else {
                truckTradingListLiveData.value = BaseRefreshData(null, RefreshData.LOADFAIL)
            }
        }, false)
    }
}
