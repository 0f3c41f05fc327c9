/*
 * Drives the staff detail page: it loads one staff member, deletes them, binds or unbinds a truck,
 * and asks whether they may be edited. Every action except the detail load reports through a
 * Boolean LiveData. The success handler sets it true and the failure handler sets it false, so the
 * value reflects only whether the request succeeded.
 */
package com.example.dangerouscargodriver.viewmodel

import androidx.lifecycle.MutableLiveData
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.bean.StaffDetailBean
import com.example.dangerouscargodriver.ext.request
import com.example.dangerouscargodriver.ext.toast

/**
 * 员工详情：删除、绑定/解绑车辆、能否编辑
 */
class StaffDetailsViewModel : BaseViewModel() {

    var staffDetailLiveData = MutableLiveData<StaffDetailBean>()

    /**绑定或解绑车辆成功*/
    var bindTruckState = MutableLiveData<Boolean>()

    var delStaffState = MutableLiveData<Boolean>()

    /**能否编辑*/
    var getStaffEditStatusLiveData = MutableLiveData<Boolean>()

    /**
     * 员工详情
     */
    fun getStaffDetail(staffId: String?) {
        request({ mApi.getStaffDetail(mapOf("staff_id" to staffId).getJsonRequestBody()) }, {
            // A null data leaves staffDetailLiveData unchanged.
            it.data?.let { bean -> staffDetailLiveData.value = bean }
        })
    }

    /**
     * 删除员工
     */
    fun delStaff(staffId: Int) {
        request({ mApi.delStaff(mapOf("staff_id" to staffId).getJsonRequestBody()) }, {
            delStaffState.value = true
        }, {
            delStaffState.value = false
        })
    }

    /**
     * 绑定车辆
     */
    fun bindTruck(staffId: Int, tid: Int) {
        // Binding and unbinding share bindTruckState, so an observer cannot tell from the value
        // alone which of the two finished.
        request({ mApi.bindTruck(mapOf("staff_id" to staffId, "tid" to tid).getJsonRequestBody()) }, {
            toast("绑定成功")
            bindTruckState.value = true
        }, {
            bindTruckState.value = false
        })
    }

    /**
     * 解绑车辆
     */
    fun unBindTruck(staffId: Int) {
        request({ mApi.unBindTruck(mapOf("staff_id" to staffId).getJsonRequestBody()) }, {
            toast("解绑成功")
            bindTruckState.value = true
        }, {
            bindTruckState.value = false
        })
    }

    /**
     * 能否编辑（审核中、运输中的人员不能编辑）
     */
    fun getStaffEditStatus(staffId: Int) {
        // Editability is inferred from the call succeeding, not from any field in the response
        // body.
        request({ mApi.getStaffEditStatus(mapOf("staff_id" to staffId).getJsonRequestBody()) }, {
            getStaffEditStatusLiveData.value = true
        }, {
            getStaffEditStatusLiveData.value = false
        })
    }
}
