/*
 * Fetches, operates on and deletes one truck source via request calls to mApi, each posting a JSON
 * body keyed by its id, and exposes the results as LiveData. getAppletWebUrl reads the id from
 * mTruckSourceModel, which either detail loader fills, so a load should finish first.
 */
package com.example.dangerouscargodriver.viewmodel

import androidx.lifecycle.MutableLiveData

import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.bean.TruckSourceModel
import com.example.dangerouscargodriver.ext.request

class TruckSourceDetailsViewModel:BaseViewModel(){

    /**货源详情*/
    var mTruckSourceModel:MutableLiveData<TruckSourceModel> = MutableLiveData()
    /**操作货源 成功  和失败*/
    var operateTruckSourceState:MutableLiveData<Boolean> = MutableLiveData()

    /**删除货源 成功  和失败*/
    var delTruckSourceState:MutableLiveData<Boolean> = MutableLiveData()
    /**小程序web url*/
    var appletWebUrlLiveData:MutableLiveData<String> = MutableLiveData()


    /**
     * 货源详情
     */
     fun getTruckSourceDetail(truck_source_id:Int){
        // The failure handler is empty, so a failed load leaves the previous mTruckSourceModel
        // value in place.
        request({ mApi.truckSourceDetail(getJsonRequestBody(mapOf("truck_source_id" to truck_source_id)))},{
            mTruckSourceModel.value = it.data
        },{})
    }

    /**
     * 操作货源
     */
    fun operateTruckSource(id:Int){
        // Posts true on success and false on failure, so observers get a result either way.
        request({ mApi.operateTruckSource(getJsonRequestBody(mapOf("truck_source_id" to id)))},{
            operateTruckSourceState.value = true
        },{
            operateTruckSourceState.value = false
        })
    }
    /**
     * 删除货源
     */
    fun delTruckSource(id:Int){
        request({ mApi.delTruckSource(getJsonRequestBody(mapOf("truck_source_id" to id)))},{
            delTruckSourceState.value = true
        },{
            delTruckSourceState.value = false
        })
    }

    /**
     * 车源详情
     */
    fun getTsDetail(truck_source_id:Int){
        request({ mApi.getTsDetail(getJsonRequestBody(mapOf("truck_source_id" to truck_source_id)))},{
            mTruckSourceModel.value = it.data
        },{})
    }

    /**
     * 获取小程序url
     */
    fun getAppletWebUrl(){
        // Sends type 8 with the loaded source's id; before any detail loads, that id is null.
        request({ mApi.getAppletWebUrl(getJsonRequestBody(mapOf("type" to 8,"id" to mTruckSourceModel.value?.truckSourceId)))},{
            appletWebUrlLiveData.value = it.data?.url
        },{})
    }


}
