/*
 * Pages through mall goods into one LiveData, using the page counter inherited from BaseViewModel.
 * A refresh resets the counter to 1, and the state posted in BaseRefreshData tells the list
 * whether this was a first load, more items, no more items or a failure.
 */
package com.example.dangerouscargodriver.viewmodel

import androidx.lifecycle.MutableLiveData

import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.bean.BaseRefreshData
import com.example.dangerouscargodriver.bean.MallGoodsModel
import com.example.dangerouscargodriver.bean.RefreshData
import com.example.dangerouscargodriver.ext.request
import com.example.dangerouscargodriver.net.BasePagination
import com.example.dangerouscargodriver.utils.dlcIsNotEmpty

/**
 * 危商城：商品列表
 */
class MallViewModel : BaseViewModel() {

    var vMallGoodsListLiveData = MutableLiveData<BaseRefreshData<BasePagination<MallGoodsModel>>>()

    fun vMallGoodsList(isRefresh: Boolean = false) {
        if (isRefresh) {
            page = 1
        }
        request({ mApi.vMallGoodsList(getJsonRequestBody(mapOf("page" to page))) }, {
            if (page == 1) {
                vMallGoodsListLiveData.value = BaseRefreshData(it.data, RefreshData.SUCCESS)
                page++
            } else {
                // An empty later page posts NODATA without incrementing page, so retrying
                // load-more requests the same page. A failure never changes page.
                if (dlcIsNotEmpty(it.data?.list)) {
                    vMallGoodsListLiveData.value = BaseRefreshData(it.data, RefreshData.LOADSUCCESS)
                    page++
                } else {
                    vMallGoodsListLiveData.value = BaseRefreshData(it.data, RefreshData.NODATA)
                }
            }
        }, {
            if (page == 1) {
                vMallGoodsListLiveData.value = BaseRefreshData(null, RefreshData.FAIL)
            } else {
                vMallGoodsListLiveData.value = BaseRefreshData(null, RefreshData.LOADFAIL)
            }
        }, false)
    }
}
