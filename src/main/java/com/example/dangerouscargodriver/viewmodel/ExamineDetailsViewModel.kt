/*
 * Loads the data for the reimbursement detail page: trade-proof config, approval detail and
 * electronic receipt. Each is published separately.
 */
package com.example.dangerouscargodriver.viewmodel

import androidx.lifecycle.MutableLiveData
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.bean.ApprovalDetailModel
import com.example.dangerouscargodriver.ext.request

/**
 * 报销详情：交易凭证配置、报销单详情、电子回单
 */
class ExamineDetailsViewModel : BaseViewModel() {

    var tradeConfigLiveData = MutableLiveData<TradeConfigModel>()
    var approvalDetailModel = MutableLiveData<ApprovalDetailModel>()
    var elecReceiptLiveData = MutableLiveData<HashMap<String, Any?>>()

    /**
     * 失败时也发出（空配置），详情照常加载
     */
    fun getTradeConfig() {
        // The config is published on both success and failure, so a screen that waits for it
        // before loading details never stalls.
        request({ mApi.getTradeConfig(mapOf<String, Any?>().getJsonRequestBody()) }, {
            tradeConfigLiveData.value = it.data ?: TradeConfigModel()
        }, {
            tradeConfigLiveData.value = TradeConfigModel()
        }, false)
    }

    fun getApprovalDetail(approvalId: Int?) {
        // Null data is skipped, so observers are not notified.
        request({ mApi.approvalDetail(mapOf("approval_id" to approvalId).getJsonRequestBody()) }, {
            it.data?.let { detail -> approvalDetailModel.value = detail }
        })
    }

    fun getElecReceipt(id: String) {
        // A missing receipt is published as an empty map rather than null.
        request({ mApi.getElecReceipt(mapOf("id" to id).getJsonRequestBody()) }, {
            elecReceiptLiveData.value = it.data ?: hashMapOf()
        })
    }
}
