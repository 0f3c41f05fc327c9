/*
 * Pages through a company's portal products ten at a time and tags each result with a RefreshData
 * kind telling the list to replace, append or stop. It relies on the inherited page counter.
 * Subclasses change what is listed only by overriding goodsStatus.
 */
package com.example.dangerouscargodriver.viewmodel

import androidx.lifecycle.MutableLiveData
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.bean.BaseRefreshData
import com.example.dangerouscargodriver.bean.PortalGoodsModel
import com.example.dangerouscargodriver.bean.RefreshData
import com.example.dangerouscargodriver.ext.request
import com.example.dangerouscargodriver.net.BasePagination
import com.example.dangerouscargodriver.utils.dlcIsNotEmpty

/**
 * 企业门户的产品（分页）：访客看到上架的产品
 */
open class ProductListViewModel : BaseViewModel() {

    val portalGoodsListLiveData = MutableLiveData<BaseRefreshData<BasePagination<PortalGoodsModel>>>()

    //0 全部（本企业的产品管理），1 上架中
    protected open val goodsStatus = 1

    fun portalGoodsList(coId: Int, isRefresh: Boolean = false) {
        if (isRefresh) page = 1
        request({
            mApi.portalGoodsList(mapOf("co_id" to coId, "status" to goodsStatus, "page" to page, "limit" to 10).getJsonRequestBody())
        }, {
            // 第一页总是 SUCCESS（替换列表）；之后有数据为 LOADSUCCESS，没有为 NODATA
            val type = when {
                page == 1 -> RefreshData.SUCCESS
                it.data?.list.dlcIsNotEmpty() -> RefreshData.LOADSUCCESS
                else -> RefreshData.NODATA
            }
            // page advances only after the kind is chosen, and only on a non-empty list. Page 1
            // with 10 items gives SUCCESS and moves to page 2. An empty page 2 then gives NODATA,
            // and page stays 2.
            if (it.data?.list.dlcIsNotEmpty()) page++
            portalGoodsListLiveData.value = BaseRefreshData(it.data, type)
        }, {
            // Failure leaves page unchanged. It reports FAIL on the first page and LOADFAIL after
            // that.
            portalGoodsListLiveData.value = BaseRefreshData(null, if (page == 1) RefreshData.FAIL else RefreshData.LOADFAIL)
        }, false)
    }
}
