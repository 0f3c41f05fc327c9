/*
 * Requests the attribute lists with both truck_class and sg_class flagged as 1, then splits the
 * reply into two LiveData.
 */
package com.example.dangerouscargodriver.viewmodel

import androidx.lifecycle.MutableLiveData
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.bean.SgClass
import com.example.dangerouscargodriver.bean.TruckClass
import com.example.dangerouscargodriver.ext.request

/**
 * 货物信息：承运类别与所需车型
 */
class CargoInformationViewModel : BaseViewModel() {
    val sgClassLiveData = MutableLiveData<ArrayList<SgClass>>()
    val truckClassLiveData = MutableLiveData<ArrayList<TruckClass>>()

    fun attrList() {
        request({ mApi.getAttrList(mapOf("truck_class" to 1, "sg_class" to 1).getJsonRequestBody()) }, {
            // Each list is posted only if present, so a reply missing one list leaves that
            // LiveData at its previous value.
            it.data?.sg_class?.let { list -> sgClassLiveData.value = list }
            it.data?.truck_class?.let { list -> truckClassLiveData.value = list }
        })
    }
}
