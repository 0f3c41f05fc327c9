/*
 * Shows, edits and deletes one company goods item. coGoodsDetailLiveData holds the current item;
 * saving replaces it, and deleting takes its id from it. So delCoGoods works only after a detail
 * or save has filled it.
 */
package com.example.dangerouscargodriver.viewmodel

import androidx.lifecycle.MutableLiveData
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.bean.HazardousGoodsModel
import com.example.dangerouscargodriver.ext.request
import com.example.dangerouscargodriver.ext.toast

/**
 * 货物详情：查看、修改、删除本企业的货物
 */
class GoodsDetailsViewModel : BaseViewModel() {

    var coGoodsDetailLiveData = MutableLiveData<HazardousGoodsModel>()

    //删除货物
    var delCoGoodsLiveData = MutableLiveData<Any>()

    /**
     * 货物详情
     */
    fun coGoodsDetail(id: Int?) {
        request({ mApi.coGoodsDetail(mapOf("goods_id" to id).getJsonRequestBody()) }, {
            it.data?.let { goods -> coGoodsDetailLiveData.value = goods }
        })
    }

    /**
     * 保存货物；返回保存后的货物
     */
    fun saveHazardousGoods(model: HazardousGoodsModel) {
        // The toast is shown even when data is null. The returned item then replaces the current
        // one, so later deletes use its id.
        request({ mApi.saveHazardousGoods(getJsonRequestBody(model)) }, {
            toast("保存成功")
            it.data?.let { goods -> coGoodsDetailLiveData.value = goods }
        })
    }

    /**
     * 删除当前货物
     */
    fun delCoGoods() {
        // goods_id comes from the loaded item as a string. If none is loaded, null is sent.
        request({ mApi.delCoGoods(mapOf("goods_id" to coGoodsDetailLiveData.value?.goods_id?.toString()).getJsonRequestBody()) }, {
            toast("删除成功")
            // An empty string is used only as a signal for observers.
            delCoGoodsLiveData.value = ""
        })
    }
}
