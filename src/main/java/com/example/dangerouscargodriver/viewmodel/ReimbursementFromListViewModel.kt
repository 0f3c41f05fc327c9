package com.example.dangerouscargodriver.viewmodel

import androidx.lifecycle.MutableLiveData
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.bean.ApprovalTypeModel
import com.example.dangerouscargodriver.ext.request
import com.example.dangerouscargodriver.ext.toast

/**
 * 报销单：选类型并提交
 */
class ReimbursementFromListViewModel : BaseViewModel() {

    var approvalTypesLiveData = MutableLiveData<ArrayList<ApprovalTypeModel>>()
    var saveApprovalLiveData = MutableLiveData<Boolean>()

    fun approvalTypes() {
        request({ mApi.toolsApprovalTypes(getJsonRequestBody("")) }, {
            approvalTypesLiveData.value = it.data ?: arrayListOf()
        }, {})
    }

    /**
     * 提交报销单，收款方式默认银行转账（126）
     */
    fun saveApproval(typeName: String?, amount: String, remark: String) {
        request({
            mApi.toolsSaveApproval(
                getJsonRequestBody(
                    mapOf(
                        "approval_type_name" to typeName,
                        "total_amount" to amount,
                        "pay_type_id" to 126,
                        "remark" to remark
                    )
                )
            )
        }, {
            it.message?.toast()
            saveApprovalLiveData.value = true
        }, {})
    }
}
