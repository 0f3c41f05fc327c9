/*
 * Saves the staff certificate step and posts the server message, or a fallback text, for the page
 * to show.
 */
package com.example.dangerouscargodriver.viewmodel

import androidx.lifecycle.MutableLiveData
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.ext.request

/**
 * 添加人员第二步：证件信息，提交保存
 */
class AddStaffTwoViewModel : BaseViewModel() {
    val saveStaffLiveData = MutableLiveData<String>()

    fun saveStaff(params: Map<String, Any?>) {
        request(
            { mApi.saveStaff(params.getJsonRequestBody()) },
            { saveStaffLiveData.value = it.message ?: "保存成功" }
        )
    }
}
