/*
 * Loads a truck team's detail and runs three team actions: adding it as a carrier, removing a
 * carrier, and disbanding it. Each action shows a toast and posts true on success, or posts false
 * on failure, to its own LiveData. disbandTruckTeam takes team_id from the loaded detail, so
 * truckTeamDetail must have succeeded first.
 */
package com.example.dangerouscargodriver.viewmodel

import androidx.lifecycle.MutableLiveData
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.bean.TruckTeamDetailModel
import com.example.dangerouscargodriver.ext.request
import com.example.dangerouscargodriver.ext.toast

/**
 * 车队详情：添加/删除承运商、解散车队
 */
class MotorcadeViewModel : BaseViewModel() {

    var mTruckTeamDetailModelLiveData = MutableLiveData<TruckTeamDetailModel>()

    var mDisbandTruckTeamLiveData = MutableLiveData<Boolean>()

    var addCarrierState = MutableLiveData<Boolean>()

    var delCarrierState = MutableLiveData<Boolean>()

    /**
     * 车队详情
     * @param teamId 0 为自己的车队
     */
    fun truckTeamDetail(teamId: Int) {
        request({ mApi.truckTeamDetail(mapOf("team_id" to teamId).getJsonRequestBody()) }, {
            // Null data posts nothing, so the previously loaded detail stays.
            it.data?.let { team -> mTruckTeamDetailModelLiveData.value = team }
        })
    }

    /**
     * 把车队添加为我的承运商
     */
    fun addCarrier(teamId: Int) {
        request({ mApi.addCarrier(mapOf("team_id" to teamId).getJsonRequestBody()) }, {
            toast("添加成功")
            addCarrierState.value = true
        }, {
            addCarrierState.value = false
        })
    }

    /**
     * 从我的承运商中移除
     */
    fun delCarrier(carrierId: Int) {
        // This takes a carrier id, whereas addCarrier takes a team id.
        request({ mApi.delCarrier(mapOf("carrier_id" to carrierId).getJsonRequestBody()) }, {
            toast("删除成功")
            delCarrierState.value = true
        }, {
            delCarrierState.value = false
        })
    }

    /**
     * 解散当前车队
     */
    fun disbandTruckTeam() {
        // If no detail has been loaded, the request is sent with team_id null.
        request({ mApi.disbandTruckTeam(mapOf("team_id" to mTruckTeamDetailModelLiveData.value?.team_id).getJsonRequestBody()) }, {
            toast("车队已解散")
            mDisbandTruckTeamLiveData.value = true
        }, {
            mDisbandTruckTeamLiveData.value = false
        })
    }
}
