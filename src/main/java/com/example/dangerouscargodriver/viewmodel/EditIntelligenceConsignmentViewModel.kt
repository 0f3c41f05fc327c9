/*
 * Loads the option lists used by the single-item edit form, then resolves a route distance and
 * publishes the batch-add result. getAttrList must succeed before the pickers have data, because
 * sgClass and truckClass stay null until then. Both are plain fields, not LiveData, so nothing is
 * notified when they fill.
 */
package com.example.dangerouscargodriver.viewmodel

import androidx.lifecycle.MutableLiveData
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.bean.BatchAddSgModel
import com.example.dangerouscargodriver.bean.LatAndLngModel
import com.example.dangerouscargodriver.bean.SgClass
import com.example.dangerouscargodriver.bean.TruckClas
import com.example.dangerouscargodriver.ext.request

/**
 * 智能托运：编辑一条识别出的货源并单独发布
 */
class EditIntelligenceConsignmentViewModel : BaseViewModel() {
    //货物类别
    var sgClass: ArrayList<SgClass>? = null

    //所需车型：按车辆类型分组，组里是可选的车型（没有细分的车型选它自己）
    var truckClass: ArrayList<TruckClas>? = null

    val mLatAndLngModel = MutableLiveData<LatAndLngModel>()

    val batchAddSgState = MutableLiveData<BatchAddSgModel>()

    fun getAttrList() {
        // Asks for both goods classes and truck classes in one request.
        request({ mApi.getAttrList(getJsonRequestBody(mapOf("sg_class" to 1, "truck_class" to 1))) }, {
            sgClass = it.data?.sg_class
            // Rebuilds each truck group as a TruckClas named after the group. Its list holds one
            // TruckClas per subtype, keeping the subtype's class_id as id. A group with no sub
            // list gets a one-item list made from its own class_id and name. Example: group
            // {class_id 3, class_name X, list null} becomes {class_name X, list [{id 3, class_name
            // X}]}.
            truckClass = it.data?.truck_class?.mapTo(ArrayList()) { tc ->
                TruckClas().apply {
                    class_name = tc.class_name
                    list = (tc.list?.map { it.class_id to it.class_name } ?: listOf(tc.class_id to tc.class_name))
                        .mapTo(ArrayList()) { (id, name) -> TruckClas().also { c -> c.id = id; c.class_name = name } }
                }
            }
        }, {}, false)
    }

    fun getDistanceByAreaName(fromName: String, toName: String) {
        request({ mApi.getDistanceByAreaName(getJsonRequestBody(mapOf("from_name" to fromName, "to_name" to toName))) }, {
            // Null data is published as an empty LatAndLngModel, so observers are notified either
            // way.
            mLatAndLngModel.value = it.data ?: LatAndLngModel()
        })
    }

    fun batchAddSg(params: HashMap<String, Any?>) {
        // The caller builds params. Null data is published as is.
        request({ mApi.batchAddSg(getJsonRequestBody(params)) }, { batchAddSgState.value = it.data })
    }
}
