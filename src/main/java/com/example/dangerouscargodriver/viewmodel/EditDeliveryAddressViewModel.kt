/*
 * Loads one mall delivery address for editing, then saves the form. The save turns into an update
 * only when a detail has been loaded into vMallDeliveryDetailLiveData first. Without that, the
 * request carries no id.
 */
package com.example.dangerouscargodriver.viewmodel

import androidx.lifecycle.MutableLiveData

import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.bean.MallAddressModel
import com.example.dangerouscargodriver.ext.request

/**
 * 新建/编辑收货地址
 */
class EditDeliveryAddressViewModel : BaseViewModel() {

    var vMallDeliveryDetailLiveData = MutableLiveData<MallAddressModel>()

    var vMallDeliverySaveLiveData = MutableLiveData<Any?>()

    /**
     * 地址详情（编辑时）
     */
    fun vMallDeliveryDetail(addressId: Int?) {
        request({ mApi.vMallDeliveryDetail(getJsonRequestBody(mapOf("v_mall_delivery_address_id" to addressId))) },
            { vMallDeliveryDetailLiveData.value = it.data },
            { })
    }

    /**
     * 保存地址：加载过详情就是编辑那一条，否则新建
     * @param areaId 省,市,区 的id
     * @param isDefault 1 默认地址 0 否
     */
    fun vMallDeliverySave(name: String?, phone: String?, areaId: String?, address: String?, isDefault: Int) {
        // A HashMap is used so the id key can be left out entirely rather than sent as null.
        val map = HashMap<String, Any?>()
        // Reads the id from the last loaded detail. If vMallDeliveryDetail never succeeded, no id
        // key is added.
        vMallDeliveryDetailLiveData.value?.v_mall_delivery_address_id?.let {
            map["v_mall_delivery_address_id"] = it
        }
        map["v_mall_delivery_name"] = name
        map["v_mall_delivery_phone"] = phone
        map["v_mall_delivery_region_id"] = areaId
        map["v_mall_delivery_address"] = address
        map["is_default"] = isDefault
        // Null name, phone, area or address values stay in the map and are sent as nulls.
        request({ mApi.vMallDeliverySave(map.getJsonRequestBody()) },
            { vMallDeliverySaveLiveData.value = it.data },
            { })
    }
}
