/*
 * Fetches a company's staff for a given type and saves the chosen staff for that type. The fetch
 * always posts a list, and that list is empty on failure, so the observer is notified either way.
 */
package com.example.dangerouscargodriver.viewmodel

import androidx.lifecycle.MutableLiveData
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.ext.request

/**
 * 选择企业员工：订单配置的人员（type 1 钱包使用，2 审批，3 支付运费），部门成员
 */
class PersonnelListViewModel : BaseViewModel() {
    //员工，checked 为 1 表示已选
    val staffListLiveData = MutableLiveData<ArrayList<HashMap<String, Any?>>>()
    val saveLiveData = MutableLiveData<Boolean>()

    fun companyStaffList(type: Int, ids: List<Int>?) {
        request(
            {
                // Only page 1 with a limit of 200 is requested. Given ids are comma-joined, so [3,
                // 8] becomes "3,8"; null ids sends a null value.
                mApi.companyStaffList(
                    mapOf("type" to type, "ids" to ids?.joinToString(","), "page" to 1, "limit" to 200).getJsonRequestBody()
                )
            },
            { staffListLiveData.value = it.data?.list ?: arrayListOf() },
            { staffListLiveData.value = arrayListOf() }
        )
    }

    fun configStaffSave(type: Int, staffIds: List<String>) {
        // staffIds are comma-joined the same way, so an empty list sends an empty string.
        request(
            { mApi.configStaffSave(mapOf("type" to type, "staff_ids" to staffIds.joinToString(",")).getJsonRequestBody()) },
            { saveLiveData.value = true }
        )
    }
}
