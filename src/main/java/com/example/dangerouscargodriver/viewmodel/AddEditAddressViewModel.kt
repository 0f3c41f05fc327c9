/*
 * Loads, saves and deletes one loading or unloading address. Save and delete toast the server
 * message and post a non-null value so the page can react.
 */
package com.example.dangerouscargodriver.viewmodel

import androidx.lifecycle.MutableLiveData
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.bean.CoLoadModel
import com.example.dangerouscargodriver.ext.request
import com.example.dangerouscargodriver.ext.toast

/**
 * 添加/编辑装货地、卸货地：详情、保存、删除
 */
class AddEditAddressViewModel : BaseViewModel() {

    var coLoadDetailLiveData = MutableLiveData<CoLoadModel>()

    //保存成功
    var saveCoLoadLiveData = MutableLiveData<Any>()

    //删除成功
    var delCoLoadLiveData = MutableLiveData<Any>()

    fun coLoadDetail(loadId: Int) {
        request({ mApi.coLoadDetail(mapOf("load_id" to loadId).getJsonRequestBody()) }, {
            // A detail response without data posts nothing.
            it.data?.let { model -> coLoadDetailLiveData.value = model }
        })
    }

    /**
     * @param model 要保存的地址，load_id 为空时新增
     */
    fun saveCoLoad(model: CoLoadModel) {
        // Every other field is sent even when null, while load_id is added only when set, so a new
        // address sends no load_id key at all rather than a null one.
        val map = hashMapOf<String, Any?>(
            "type" to model.type,
            "co_name" to model.co_name,
            "contact" to model.contact,
            "contact_phone" to model.contact_phone,
            "province_id" to model.province_id,
            "city_id" to model.city_id,
            "town_id" to model.town_id,
            "province_name" to model.province_name,
            "city_name" to model.city_name,
            "town_name" to model.town_name,
            "address" to model.address
        )
        model.load_id?.let { map["load_id"] = it }
        request({ mApi.saveCoLoad(map.getJsonRequestBody()) }, {
            toast(it.message ?: "保存成功")
            saveCoLoadLiveData.value = it.data ?: ""
        })
    }

    fun delCoLoad(loadId: Int) {
        request({ mApi.delCoLoad(mapOf("load_id" to loadId).getJsonRequestBody()) }, {
            toast(it.message ?: "删除成功")
            // Posts the data or an empty string, so the observer fires even without data.
            delCoLoadLiveData.value = it.data ?: ""
        })
    }
}
