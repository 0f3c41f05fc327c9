/*
 * Sends a purchase inquiry for a portal product with a contact phone and remark. It posts a
 * non-null value on the result, so the observer fires even when the response has no data.
 */
package com.example.dangerouscargodriver.viewmodel

import androidx.lifecycle.MutableLiveData
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.ext.request

/**
 * 向企业采购产品（询价，不付款）
 */
class ProductPurchasingViewModel : BaseViewModel() {

    val orderPortalGoodsLiveData = MutableLiveData<Any>()

    fun orderPortalGoods(goodsId: Int?, goodsName: String?, phone: String?, remark: String?) {
        request({
            mApi.orderPortalGoods(
                mapOf("goods_id" to goodsId, "goods_name" to goodsName, "phone" to phone, "remark" to remark).getJsonRequestBody()
            )
        }, {
            orderPortalGoodsLiveData.value = it.data ?: Any()
        })
    }
}
