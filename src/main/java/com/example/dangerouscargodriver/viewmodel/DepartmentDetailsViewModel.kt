/*
 * Loads a department's members grouped by role and saves its name and member list, reporting both
 * through LiveData. The default staffIds of saveDept flattens whatever staffTree last loaded, e.g.
 * role groups [3,5] and [8] give "3,5,8", so a rename keeps the members only once staffTree has
 * answered.
 */
package com.example.dangerouscargodriver.viewmodel

import androidx.lifecycle.MutableLiveData
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.bean.StaffTree
import com.example.dangerouscargodriver.ext.request
import com.example.dangerouscargodriver.ext.toast

/**
 * 部门详情：部门成员（按角色分组）、改名、把人员移入本部门
 */
class DepartmentDetailsViewModel : BaseViewModel() {

    //部门成员，按角色分组
    var staffTreeLiveData = MutableLiveData<ArrayList<StaffTree>>()

    //保存成功后的部门名称
    var saveDeptLiveData = MutableLiveData<String>()

    fun staffTree(deptId: Int) {
        request({ mApi.staffTree(mapOf("dept_id" to deptId).getJsonRequestBody()) }, {
            // A missing list becomes an empty one, so observers never get null.
            staffTreeLiveData.value = it.data?.list ?: arrayListOf()
        }, {
            staffTreeLiveData.value = arrayListOf()
        }, false)
    }

    /**
     * 改名或选定成员
     * @param staffIds 本部门的全部成员 id，逗号分隔；只改名时是现有成员
     */
    fun saveDept(deptId: Int, deptName: String, staffIds: String = staffTreeLiveData.value.orEmpty().flatMap { it.role_staff_list.orEmpty() }.joinToString(",") { "${it.staff_id}" }) {
        request({
            mApi.saveDept(mapOf("dept_id" to deptId, "dept_name" to deptName, "staff_ids" to staffIds).getJsonRequestBody())
        }, {
            toast(it.message ?: "保存成功")
            saveDeptLiveData.value = deptName
        })
    }
}
