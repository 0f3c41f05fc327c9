/*
 * Fetches the company's roles with their permissions. A missing list is posted as empty, and the
 * empty error lambda leaves the last list untouched on failure.
 */
package com.example.dangerouscargodriver.viewmodel

import androidx.lifecycle.MutableLiveData
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.bean.RoleDetailModel
import com.example.dangerouscargodriver.ext.request

/**
 * 角色权限管理
 */
class RoleManagementViewModel : BaseViewModel() {

    var roleListLiveData = MutableLiveData<ArrayList<RoleDetailModel>>()

    /**
     * 角色及其权限
     */
    fun roleList() {
        request({ mApi.toolsRoleList(getJsonRequestBody("")) }, {
            roleListLiveData.value = it.data ?: arrayListOf()
        }, {})
    }
}
