/*
 * Lists expense claims, either those the user submitted or those waiting for the user's approval,
 * depending on type.
 */
package com.example.dangerouscargodriver.viewmodel

import androidx.lifecycle.MutableLiveData
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.bean.ExamineApproveModel
import com.example.dangerouscargodriver.ext.request

/**
 * 报销管理：我提交的、待我审批
 */
class ReimbursementViewModel : BaseViewModel() {

    /**
     * 1 我提交的 2 待我审批
     */
    var type = 1
    var approvalListLiveData = MutableLiveData<ArrayList<ExamineApproveModel>>()

    fun approvalList() {
        request({
            // type is read when the request is built, so set it before calling. Only the first 50
            // entries of page 1 are fetched.
            mApi.toolsApprovalList(getJsonRequestBody(mapOf("type" to type, "page" to 1, "limit" to 50)))
        }, {
            approvalListLiveData.value = it.data?.list ?: arrayListOf()
        }, {})
    }
}
