/*
 * Loads the vehicle type and carrier class lists with one request and publishes them through
 * sgClassLiveData.
 */
package com.example.dangerouscargodriver.viewmodel

import androidx.lifecycle.MutableLiveData
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.bean.AttrBean
import com.example.dangerouscargodriver.ext.request

/**
 * 车辆信息：车辆类型与承运类别
 */
class VehicleInformationViewModel : BaseViewModel() {

    /**属性列表：truck_class 车辆类型，sg_class 承运类别*/
    var sgClassLiveData = MutableLiveData<AttrBean>()

    fun attrList() {
        // Both keys are sent with the value 1 so that both lists come back together.
        request({ mApi.getAttrList(mapOf("truck_class" to 1, "sg_class" to 1).getJsonRequestBody()) }, {
            // When data is null the LiveData is not set, so observers keep the lists they already
            // had.
            it.data?.let { attr -> sgClassLiveData.value = attr }
        })
    }
}
