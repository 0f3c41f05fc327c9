/*
 * Holds the area ids, route and contract that the client form picks on other screens, turns map
 * coordinates into an area, and saves the client with all of them.
 */
package com.example.dangerouscargodriver.viewmodel

import androidx.lifecycle.MutableLiveData
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.bean.AreaBean
import com.example.dangerouscargodriver.bean.ClientRoutesModel
import com.example.dangerouscargodriver.bean.ContractModel
import com.example.dangerouscargodriver.ext.request

/**
 * 添加、编辑客户：省市区、线路和合同各选一个
 */
class AddCustomerViewModel : BaseViewModel() {

    var addressIds: String? = null //"省id,市id,区id"
    var route: ClientRoutesModel? = null
    var contract: ContractModel? = null

    val mAreaBean = MutableLiveData<AreaBean>()
    val saveClientLiveData = MutableLiveData<Boolean>()

    //地图选点的经纬度换省市区
    fun getAreaByCoordinate(lng: Double, lat: Double) {
        request({ mApi.getAreaByCoordinate(mapOf("lng" to lng, "lat" to lat).getJsonRequestBody()) }, {
            // Nothing is posted when the lookup returns no area.
            it.data?.let { area -> mAreaBean.value = area }
        })
    }

    fun saveClient(companyName: String, code: String, contact: String, phone: String, address: String, clientId: Int?) {
        // addressIds is split on commas: "1,2,3" fills province, city and town, and "1,2" leaves
        // town_id null. When it is unset, province_id is an empty string and city_id and town_id
        // are null.
        val ids = (addressIds ?: "").split(",")
        request({
            // A route or contract that was not chosen sends a null id.
            mApi.saveClient(mapOf(
                "client_id" to clientId,
                "company_name" to companyName,
                "unified_social_credit_code" to code,
                "contact" to contact,
                "phone" to phone,
                "province_id" to ids.getOrNull(0),
                "city_id" to ids.getOrNull(1),
                "town_id" to ids.getOrNull(2),
                "address" to address,
                "route_id" to route?.route_id,
                "contract_id" to contract?.contract_id
            ).getJsonRequestBody())
        }, { saveClientLiveData.value = true })
    }
}
