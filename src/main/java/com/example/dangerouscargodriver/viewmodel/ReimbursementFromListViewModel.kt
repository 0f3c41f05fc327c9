/*
 * Reads the company's expense claim types and saves them back in the order given. After saving it
 * reads them again, so the list shows what the server stored.
 */
package com.example.dangerouscargodriver.viewmodel

import androidx.lifecycle.MutableLiveData
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.bean.ApprovalTypeModel
import com.example.dangerouscargodriver.bean.CostModel
import com.example.dangerouscargodriver.ext.request
import com.example.dangerouscargodriver.ext.toast

/**
 * 报销单：企业的报销类型及其设置
 */
class ReimbursementFromListViewModel : BaseViewModel() {

    var approvalTypesLiveData = MutableLiveData<ArrayList<ApprovalTypeModel>>()

    fun approvalTypes() {
        request({ mApi.toolsApprovalTypes(getJsonRequestBody("")) }, {
            // The error lambda is empty, so a failure leaves the previous list in place.
            approvalTypesLiveData.value = it.data ?: arrayListOf()
        }, {})
    }

    /**
     * 按列表顺序保存（order_index 从 1 起），成功后重新读取
     */
    fun saveApprovalTypes(list: List<CostModel>) {
        // Indexes start at 1, so a list [Fuel, Tolls] is saved with order_index 1 and 2.
        val types = list.mapIndexed { i, it -> mapOf("field_id" to it.field_id, "title" to it.title, "order_index" to i + 1) }
        request({ mApi.saveApprovalTypes(mapOf("list" to types).getJsonRequestBody()) }, {
            it.message?.toast()
            approvalTypes()
        })
    }
}
