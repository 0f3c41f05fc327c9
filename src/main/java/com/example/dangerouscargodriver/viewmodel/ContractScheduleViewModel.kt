/*
 * Adds one call to the contract-details view model, recording under prompt_type 5 that this
 * contract's volume reminder has been shown.
 */
package com.example.dangerouscargodriver.viewmodel

import com.example.dangerouscargodriver.ext.request

/**
 * 合同运量提醒：记下这份合同已提醒过；去修改时取合同详情
 */
class ContractScheduleViewModel : ContractDetailsViewModel() {

    /**
     * @param id 合同id（prompt_type 5 合同运量提醒）
     */
    fun promptPageStatusSave(id: Int) {
        // Both handlers are empty, so nothing observes this call and a failed save is silently
        // dropped.
        request({ mApi.promptPageStatusSave(mapOf("prompt_type" to 5, "id" to id).getJsonRequestBody()) }, {}, {}, false)
    }
}
