/*
 * Loads one staff member's details and adds or removes that party as a carrier. Each action is a
 * single API call whose outcome goes to its own LiveData. Detail is posted only when the response
 * carries data. The add and delete calls set their state to true in the result callback and to
 * false in the error callback.
 */
package com.example.dangerouscargodriver.viewmodel

import androidx.lifecycle.MutableLiveData
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.bean.StaffDetailBean
import com.example.dangerouscargodriver.ext.request
import com.example.dangerouscargodriver.ext.toast

/**
 * 承运商的人员详情：添加为我的承运商、删除承运商
 */
class PersonnelDetailsViewModel : BaseViewModel() {

    var mStaffDetailBeanLiveData = MutableLiveData<StaffDetailBean>()

    var addCarrierState = MutableLiveData<Boolean>()

    var delCarrierState = MutableLiveData<Boolean>()

    fun getStaffDetail(userRoleId: Int) {
        request({ mApi.personnelDetail(mapOf("user_role_id" to userRoleId).getJsonRequestBody()) }, {
            // A response without data leaves the previous detail in place instead of posting null.
            it.data?.let { bean -> mStaffDetailBeanLiveData.value = bean }
        })
    }

    fun addCarrier(userRoleId: String) {
        request({ mApi.addCarrier(mapOf("user_role_id" to userRoleId).getJsonRequestBody()) }, {
            toast("添加成功")
            addCarrierState.value = true
        }, {
            addCarrierState.value = false
        })
    }

    fun delCarrier(carrierId: Int) {
        request({ mApi.delCarrier(mapOf("carrier_id" to carrierId).getJsonRequestBody()) }, {
            toast("删除成功")
            delCarrierState.value = true
        }, {
            delCarrierState.value = false
        })
    }
}
