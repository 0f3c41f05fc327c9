/*
 * Loads departments for a picker and keeps the one the user selected.
 */
package com.example.dangerouscargodriver.viewmodel

import androidx.lifecycle.MutableLiveData
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.bean.DeptModel
import com.example.dangerouscargodriver.ext.request

/**
 * 部门列表（选择部门）
 */
class DepartmentViewModel : BaseViewModel() {

    var deptListLiveData = MutableLiveData<ArrayList<DeptModel>>()

    /**
     * The selection is a plain field, not LiveData. Changing it notifies no one, and it is read
     * back through selectDeptModel.
     */
    private var mSelectDeptModel: DeptModel? = null

    /**选中的部门*/
    val selectDeptModel: DeptModel?
        get() = mSelectDeptModel

    fun setSelectDeptModel(deptModel: DeptModel?) {
        mSelectDeptModel = deptModel
    }

    fun deptList() {
        request({ mApi.deptList(mapOf<String, Any?>().getJsonRequestBody()) }, {
            // Only the inner list is published. A missing list becomes an empty one.
            deptListLiveData.value = it.data?.list ?: arrayListOf()
        }, {}, false)
    }
}
