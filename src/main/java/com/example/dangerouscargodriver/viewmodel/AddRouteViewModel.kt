/*
 * Saves, loads and deletes client routes; loading a route's detail remembers its id for a later
 * delete.
 */
package com.example.dangerouscargodriver.viewmodel

import androidx.lifecycle.MutableLiveData
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.bean.ClientRoutesModel
import com.example.dangerouscargodriver.ext.request
import com.example.dangerouscargodriver.ext.toast

/**
 * 添加、编辑、删除线路
 */
class AddRouteViewModel : BaseViewModel() {

    val saveClientRoutesLiveData = MutableLiveData<Boolean>()
    val clientRoutesDetailLiveData = MutableLiveData<ClientRoutesModel>()
    val delClientRoutesLiveData = MutableLiveData<Boolean>()

    /**
     * Set only by clientRoutesDetail; until then delClientRoutes sends a null route_id.
     */
    private var routeId: Int? = null

    fun saveClientRoutes(map: Map<String, Any>) {
        // The caller's map is sent as it is, and the toast uses the server message when present.
        request({ mApi.saveClientRoutes(getJsonRequestBody(map)) }, {
            toast(it.message ?: "保存成功")
            saveClientRoutesLiveData.value = true
        })
    }

    fun clientRoutesDetail(routeId: Int) {
        this.routeId = routeId
        request({ mApi.clientRoutesDetail(mapOf("route_id" to routeId).getJsonRequestBody()) }, {
            it.data?.let { route -> clientRoutesDetailLiveData.value = route }
        })
    }

    //删除正在编辑的线路
    fun delClientRoutes() {
        // Deletes the route loaded last rather than one passed in, so clientRoutesDetail must be
        // called first.
        request({ mApi.delClientRoutes(mapOf("route_id" to routeId).getJsonRequestBody()) }, {
            toast(it.message ?: "删除成功")
            delClientRoutesLiveData.value = true
        })
    }
}
