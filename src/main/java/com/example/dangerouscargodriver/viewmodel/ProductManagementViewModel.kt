/*
 * Reuses ProductListViewModel's paging for the company's own products and adds delete and
 * listing-status changes. Both actions post to delPortalGoodsLiveData and substitute Any() for
 * missing data, so the observer is always notified.
 */
package com.example.dangerouscargodriver.viewmodel

import androidx.lifecycle.MutableLiveData
import com.example.dangerouscargodriver.ext.request
import com.example.dangerouscargodriver.ext.toast

/**
 * 本企业的产品管理：全部产品，删除，上架（1）与下架（2）
 */
class ProductManagementViewModel : ProductListViewModel() {

    /**
     * Status 0 makes the inherited portalGoodsList request every product, whatever its status.
     */
    override val goodsStatus = 0

    val delPortalGoodsLiveData = MutableLiveData<Any>()

    fun delPortalGoods(goodsId: Int?) {
        request({ mApi.delPortalGoods(mapOf("goods_id" to goodsId).getJsonRequestBody()) }, {
            toast("删除成功")
            delPortalGoodsLiveData.value = it.data ?: Any()
        })
    }

    //上下架后与删除一样重新加载列表
    fun setPortalGoodsStatus(goodsId: Int?, status: Int) {
        request({ mApi.setPortalGoodsStatus(mapOf("goods_id" to goodsId, "status" to status).getJsonRequestBody()) }, {
            // Any status other than 1 is announced as taken off sale.
            toast("${if (status == 1) "上架" else "下架"}成功")
            delPortalGoodsLiveData.value = it.data ?: Any()
        })
    }
}
