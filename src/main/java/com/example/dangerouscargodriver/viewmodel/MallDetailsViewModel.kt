/*
 * Fetches a mall product's detail, then the applet web link for sharing it. getAppletWebUrl reads
 * the goods id from vMallGoodsDetailLiveData, so it has to run after vMallGoodsDetail has posted a
 * value.
 */
package com.example.dangerouscargodriver.viewmodel

import androidx.lifecycle.MutableLiveData

import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.bean.BannerModel
import com.example.dangerouscargodriver.bean.MallGoodsModel
import com.example.dangerouscargodriver.ext.request

/**
 * 危商城：商品详情
 */
class MallDetailsViewModel : BaseViewModel() {

    var vMallGoodsDetailLiveData = MutableLiveData<MallGoodsModel>()

    var getAppletWebUrlLiveData = MutableLiveData<BannerModel>()

    /**
     * hits_type 1：在详情页浏览
     */
    fun vMallGoodsDetail(goodsId: Int?) {
        request({
            mApi.vMallGoodsDetail(getJsonRequestBody(mapOf("v_mall_goods_id" to goodsId, "hits_type" to 1)))
        }, { vMallGoodsDetailLiveData.value = it.data }, { })
    }

    /**
     * 小程序商品页的链接（朋友圈分享），需先加载详情
     */
    fun getAppletWebUrl() {
        // If the detail has not loaded yet, id is sent as null. type is fixed at 6.
        request({
            mApi.getAppletWebUrl(
                getJsonRequestBody(mapOf("type" to 6, "id" to vMallGoodsDetailLiveData.value?.v_mall_goods_id))
            )
        }, { getAppletWebUrlLiveData.value = it.data }, { })
    }
}
