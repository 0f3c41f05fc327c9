/*
 * Submits an approval decision and loads an approval's detail, each into its own LiveData.
 * approvalHandleState is only ever set to true, on success; a failed submission posts nothing.
 */
package com.example.dangerouscargodriver.viewmodel

import androidx.lifecycle.MutableLiveData
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.bean.ApprovalDetailModel
import com.example.dangerouscargodriver.ext.request

/**
 * 审批意见：同意或驳回报销；需付款时先取收款人的钱包
 */
class OpinionViewModel : BaseViewModel() {

    var approvalHandleState = MutableLiveData<Boolean>()
    var approvalDetailLiveData = MutableLiveData<ApprovalDetailModel>()

    /**
     * @param handle 3 同意 2 驳回
     * @param remark 审批意见
     * @param payTypeId 付款方式（付款后同意时）
     * @param bankAccountId 付款钱包（付款后同意时）
     */
    fun approvalHandle(approvalId: Int, handle: Int, remark: String?, payTypeId: Int?, bankAccountId: String?) {
        // Null entries are dropped before sending. A rejection without payment therefore sends
        // only approval_id, handle and remark, and remark is dropped too when it is null.
        request({
            mApi.toolsApprovalHandle(
                mapOf(
                    "approval_id" to approvalId,
                    "handle" to handle,
                    "remark" to remark,
                    "pay_type_id" to payTypeId,
                    "bank_account_id" to bankAccountId
                ).filterValues { it != null }.getJsonRequestBody()
            )
        }, {
            approvalHandleState.value = true
        })
    }

    fun approvalDetail(approvalId: Int?) {
        // Null data is skipped, so the last loaded detail stays.
        request({ mApi.approvalDetail(mapOf("approval_id" to approvalId).getJsonRequestBody()) }, {
            it.data?.let { detail -> approvalDetailLiveData.value = detail }
        })
    }
}
