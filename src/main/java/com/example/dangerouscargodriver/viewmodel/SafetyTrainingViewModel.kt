/*
 * Loads the training course list into trainingListLiveData. After a course is marked finished, it
 * shows the server message and reloads that list, so the page reflects the new completion state.
 */
package com.example.dangerouscargodriver.viewmodel

import androidx.lifecycle.MutableLiveData
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.bean.TrainingCourseModel
import com.example.dangerouscargodriver.ext.request
import com.example.dangerouscargodriver.ext.toast

/**
 * 安全培训
 */
class SafetyTrainingViewModel : BaseViewModel() {

    var trainingListLiveData = MutableLiveData<ArrayList<TrainingCourseModel>>()

    /**
     * 培训课程及完成情况
     */
    fun trainingList() {
        request({ mApi.toolsTrainingList(getJsonRequestBody("")) }, {
            // A null data field is published as an empty list, so observers never receive null on
            // success.
            trainingListLiveData.value = it.data ?: arrayListOf()
        }, {})
    }

    /**
     * 完成一门课程，成功后刷新列表
     */
    fun finishTraining(courseId: String?) {
        request({ mApi.toolsFinishTraining(getJsonRequestBody(mapOf("course_id" to courseId))) }, {
            it.message?.toast()
            trainingList()
        }, {})
    }
}
