/*
 * Submits a health assessment, loads one result with its advice, and checks whether any
 * assessments exist. Each call publishes to its own LiveData.
 */
package com.example.dangerouscargodriver.viewmodel

import androidx.lifecycle.MutableLiveData
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.bean.AddHealthAssessResultModel
import com.example.dangerouscargodriver.bean.HealthAssessDetailModel
import com.example.dangerouscargodriver.ext.request

/**
 * 健康评估：提交、结果详情、是否有评估记录
 */
class HealthAssessmentViewModel : BaseViewModel() {

    /**评估记录条数*/
    var healthAssessListOneLiveData = MutableLiveData<Int>()

    /**提交结果：评估id*/
    var addHealthAssessLiveData = MutableLiveData<AddHealthAssessResultModel>()

    /**评估详情与建议*/
    var healthAssessDetailLiveData = MutableLiveData<HealthAssessDetailModel>()

    /**
     * 取一条评估记录，只看有没有
     */
    fun healthAssessListOne() {
        // Asks for a single row and publishes only the pagination count, using 0 when it is
        // missing. Errors publish nothing.
        request({ mApi.healthAssessList(mapOf("page" to 1, "limit" to 1).getJsonRequestBody()) }, {
            healthAssessListOneLiveData.value = it.data?.count ?: 0
        }, {}, false)
    }

    /**
     * 提交评估
     */
    fun addHealthAssess(body: AddHealthAssessBody) {
        // A null result is skipped, so the screen gets no assessment id to open.
        request({ mApi.addHealthAssess(getJsonRequestBody(body)) }, {
            it.data?.let { result -> addHealthAssessLiveData.value = result }
        })
    }

    /**
     * 评估详情
     */
    fun healthAssessDetail(assessId: Int?) {
        // A null assessId is sent as null. A null detail is not published.
        request({ mApi.healthAssessDetail(mapOf("assess_id" to assessId).getJsonRequestBody()) }, {
            it.data?.let { detail -> healthAssessDetailLiveData.value = detail }
        })
    }
}
