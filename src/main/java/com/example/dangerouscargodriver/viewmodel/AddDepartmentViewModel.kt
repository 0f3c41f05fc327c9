/*
 * Creates a department from a name and comma-separated staff ids.
 */
package com.example.dangerouscargodriver.viewmodel

import androidx.lifecycle.MutableLiveData
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.ext.request
import com.example.dangerouscargodriver.ext.toast

/**
 * 添加部门
 */
class AddDepartmentViewModel : BaseViewModel() {

    var saveDeptLiveData = MutableLiveData<Any>()

    /**
     * @param deptName 部门名称
     * @param staffIds 部门人员id，逗号分隔
     */
    fun saveDept(deptName: String, staffIds: String) {
        request({ mApi.saveDept(mapOf("dept_name" to deptName, "staff_ids" to staffIds).getJsonRequestBody()) }, {
            toast("添加成功")
            // Posts the data or an empty string, so observers fire even when the server returns no
            // data.
            saveDeptLiveData.value = it.data ?: ""
        })
    }
}
