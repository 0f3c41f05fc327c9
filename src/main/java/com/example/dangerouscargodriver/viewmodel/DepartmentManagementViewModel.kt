/*
 * Lists departments and saves one department's name and member list. The screen uses the loaded
 * list to pick a department, then calls saveDept with the merged staff ids.
 */
package com.example.dangerouscargodriver.viewmodel

import androidx.lifecycle.MutableLiveData
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.bean.DeptModel
import com.example.dangerouscargodriver.ext.request
import com.example.dangerouscargodriver.ext.toast
import com.example.dangerouscargodriver.net.BasePagination

/**
 * 部门管理：选一个部门，把人员移入
 */
class DepartmentManagementViewModel : BaseViewModel() {

    var deptListLiveData = MutableLiveData<BasePagination<DeptModel>>()

    var saveDeptLiveData = MutableLiveData<Any>()

    fun deptList() {
        // Null data is replaced by an empty BasePagination, so observers always receive an object.
        request({ mApi.deptList(mapOf<String, Any?>().getJsonRequestBody()) }, {
            deptListLiveData.value = it.data ?: BasePagination()
        }, {}, false)
    }

    /**
     * @param staffIds 部门人员id（移入的人员和部门原有人员），逗号分隔
     */
    fun saveDept(deptId: String, deptName: String, staffIds: String) {
        // No error handler is passed, so failures go only to whatever request does by default.
        request({
            mApi.saveDept(mapOf("dept_id" to deptId, "dept_name" to deptName, "staff_ids" to staffIds).getJsonRequestBody())
        }, {
            // Shows the server message, falling back to the local text only when the message is
            // null.
            toast(it.message ?: "移动成功")
            // Publishes an empty string when data is null, so observers are still notified of
            // success.
            saveDeptLiveData.value = it.data ?: ""
        })
    }
}
