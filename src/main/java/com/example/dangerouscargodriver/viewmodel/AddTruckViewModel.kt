/*
 * Loads the truck type and carrier class options for the form, and saves a truck with optional
 * trailer fields.
 */
package com.example.dangerouscargodriver.viewmodel

import androidx.lifecycle.MutableLiveData
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.bean.AttrBean
import com.example.dangerouscargodriver.ext.request

/**
 * 添加车辆：车辆类型与承运类别，保存车辆
 */
class AddTruckViewModel : BaseViewModel() {

    val attrLiveData = MutableLiveData<AttrBean>()

    val saveLiveData = MutableLiveData<Any>()

    fun attrList() {
        // Asks for both truck classes and carrier classes in one call. Missing data posts an empty
        // AttrBean, and failures are ignored.
        request({ mApi.getAttrList(mapOf("truck_class" to 1, "sg_class" to 1).getJsonRequestBody()) }, {
            attrLiveData.value = it.data ?: AttrBean()
        }, {}, false)
    }

    /**
     * @param sgClass 承运类别id，逗号分隔
     */
    fun saveTruck(
        truckNo: String, truckClass: Int?, weight: String, sgClass: String,
        trailerNo: String?, trailerClass: String?, trailerWeight: String?
    ) {
        // Trailer fields left null are sent as null, and the result posts the data or an empty
        // string.
        request({
            mApi.saveTruck(
                mapOf(
                    "truck_no" to truckNo, "truck_class" to truckClass, "weight" to weight, "sg_class" to sgClass,
                    "trailer_no" to trailerNo, "trailer_class" to trailerClass, "trailer_weight" to trailerWeight
                ).getJsonRequestBody()
            )
        }, {
            saveLiveData.value = it.data ?: ""
        })
    }
}
