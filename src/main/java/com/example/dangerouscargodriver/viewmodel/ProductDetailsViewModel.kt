/*
 * Fetches one portal product by goods id and posts the response data, null included, to a single
 * LiveData. A response without data therefore clears what observers see.
 */
package com.example.dangerouscargodriver.viewmodel

import androidx.lifecycle.MutableLiveData
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.bean.PortalGoodsModel
import com.example.dangerouscargodriver.ext.request

/**
 * 企业门户的产品详情
 */
class ProductDetailsViewModel : BaseViewModel() {

    val portalGoodsDetailLiveData = MutableLiveData<PortalGoodsModel>()

    fun portalGoodsDetail(goodsId: Int) {
        request({ mApi.portalGoodsDetail(mapOf("goods_id" to goodsId).getJsonRequestBody()) }, {
            portalGoodsDetailLiveData.value = it.data
        })
    }
}
