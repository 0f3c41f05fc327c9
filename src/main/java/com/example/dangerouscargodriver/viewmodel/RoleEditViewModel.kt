/*
 * Edits a role's department and permissions. The role detail is loaded, the chosen department is
 * kept through setSelectDeptModel, and editRole sends it with the permission ids. Saving without a
 * selected department sends a null dept_id.
 */
package com.example.dangerouscargodriver.viewmodel

import androidx.lifecycle.MutableLiveData
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.bean.DeptModel
import com.example.dangerouscargodriver.bean.RoleDetailModel
import com.example.dangerouscargodriver.ext.request
import com.example.dangerouscargodriver.ext.toast

/**
 * 编辑角色：所属部门与权限
 */
class RoleEditViewModel : BaseViewModel() {

    var mRoleDetailBean = MutableLiveData<RoleDetailModel>()

    var editRoleState = MutableLiveData<Boolean>()

    private var mSelectDeptModel: DeptModel? = null

    /**选中的部门*/
    val selectDeptModel: DeptModel?
        get() = mSelectDeptModel

    fun setSelectDeptModel(deptModel: DeptModel?) {
        mSelectDeptModel = deptModel
    }

    fun getRoleDetail(roleId: Int) {
        request({ mApi.roleDetail(mapOf("role_id" to roleId).getJsonRequestBody()) }, {
            // Only non-null detail is posted.
            it.data?.let { detail -> mRoleDetailBean.value = detail }
        })
    }

    /**
     * @param permissionIds 选中的权限id，逗号分隔
     */
    fun editRole(roleId: Int, permissionIds: String) {
        request({
            mApi.editRole(
                mapOf("role_id" to roleId, "permission_ids" to permissionIds, "dept_id" to selectDeptModel?.dept_id).getJsonRequestBody()
            )
        }, {
            // The server's message is shown when present; otherwise a fixed saved text is shown.
            toast(it.message ?: "保存成功")
            editRoleState.value = true
        })
    }
}
