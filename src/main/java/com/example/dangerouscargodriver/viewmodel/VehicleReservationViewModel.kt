/*
 * Handles reserving a company's truck. attrList loads the cargo class list into mAttrBeanLiveData.
 * orderPortalTruck submits the reservation, shows the server's message, and signals completion
 * through mOrderPortalTruck.
 */
package com.example.dangerouscargodriver.viewmodel

import androidx.lifecycle.MutableLiveData
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.bean.AttrBean
import com.example.dangerouscargodriver.ext.request
import com.example.dangerouscargodriver.ext.toast

/**
 * 预约企业的车辆：货物类别列表与提交预约
 */
class VehicleReservationViewModel : BaseViewModel() {

    val mAttrBeanLiveData = MutableLiveData<AttrBean>()
    /**
     * Its value carries no meaning; observers only react to it being set after a successful
     * reservation.
     */
    val mOrderPortalTruck = MutableLiveData<Any>()

    fun attrList() {
        request({ mApi.getAttrList(mapOf("sg_class" to 1).getJsonRequestBody()) }, {
            it.data?.let { attr -> mAttrBeanLiveData.value = attr }
        })
    }

    fun orderPortalTruck(
        truckId: Int,
        startCityId: String?,
        endCityId: String?,
        phone: String?,
        sgName: String?,
        sgClass: Int?,
        weight: Double?,
        remake: String?
    ) {
        request({
            // The parameter remake is sent under the key remark, and sgClass is sent under
            // sg_class_id.
            mApi.orderPortalTruck(
                mapOf(
                    "truck_id" to truckId,
                    "start_city_id" to startCityId,
                    "end_city_id" to endCityId,
                    "phone" to phone,
                    "sg_name" to sgName,
                    "sg_class_id" to sgClass,
                    "weight" to weight,
                    "remark" to remake
                ).getJsonRequestBody()
            )
        }, {
            // The server's own message is shown when there is one; the fixed text is used only
            // when message is null.
            toast(it.message ?: "预约成功")
            // A null data is replaced by a new Any, so the LiveData still changes and the observer
            // fires.
            mOrderPortalTruck.value = it.data ?: Any()
        })
    }
}
