/*
 * Loads a mall order's detail and, for buying again, the detail of one of its goods, each into its
 * own LiveData. The two requests are independent, and the page decides when to make the second
 * one.
 */
package com.example.dangerouscargodriver.viewmodel

import androidx.lifecycle.MutableLiveData

import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.bean.MallGoodsModel
import com.example.dangerouscargodriver.bean.MallOrderDetailModel
import com.example.dangerouscargodriver.ext.request

/**
 * 危商城：订单详情（“再来一单”先取商品详情）
 */
class MallOrderDetailsViewModel : BaseViewModel() {

    var vMallOrderDetailLiveData = MutableLiveData<MallOrderDetailModel>()

    var vMallGoodsDetailLiveData = MutableLiveData<MallGoodsModel>()

    fun vMallOrderDetail(orderId: Int?) {
        request({ mApi.vMallOrderDetail(getJsonRequestBody(mapOf("v_mall_order_id" to orderId))) },
            { vMallOrderDetailLiveData.value = it.data },
            { })
    }

    /**
     * hits_type 2：从订单再次购买
     */
    fun vMallGoodsDetail(goodsId: Int?) {
        // This is the same endpoint the product detail page uses; the only difference is
        // hits_type, which is 2 here instead of 1.
        request({
            mApi.vMallGoodsDetail(getJsonRequestBody(mapOf("v_mall_goods_id" to goodsId, "hits_type" to 2)))
        }, { vMallGoodsDetailLiveData.value = it.data }, { })
    }
}
