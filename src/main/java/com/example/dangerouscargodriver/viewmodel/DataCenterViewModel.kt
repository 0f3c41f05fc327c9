/*
 * Fetches two separate datasets for the data center page, each published through its own LiveData.
 * There is no shared state and no required call order.
 */
package com.example.dangerouscargodriver.viewmodel

import androidx.lifecycle.MutableLiveData
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.bean.ApprovalTypeTotalModel
import com.example.dangerouscargodriver.bean.TrainingPlanStaffModel
import com.example.dangerouscargodriver.ext.request

/**
 * 数据中心：审批数据和考培计划
 */
class DataCenterViewModel : BaseViewModel() {

    var approvalDataLiveData = MutableLiveData<ArrayList<ApprovalTypeTotalModel>>()
    var trainingPlanLiveData = MutableLiveData<ArrayList<TrainingPlanStaffModel>>()

    /**
     * 已通过的报销按类型合计
     */
    fun approvalData() {
        // The body is built from an empty string, not a map. Null data is published as an empty
        // list. Errors keep the old value.
        request({ mApi.toolsApprovalData(getJsonRequestBody("")) }, {
            approvalDataLiveData.value = it.data ?: arrayListOf()
        }, {})
    }

    /**
     * 员工的培训完成情况
     */
    fun trainingPlan() {
        request({ mApi.toolsTrainingPlan(getJsonRequestBody("")) }, {
            // Same pattern as approvalData, except false is passed as the last argument to
            // request.
            trainingPlanLiveData.value = it.data ?: arrayListOf()
        }, {}, false)
    }
}
