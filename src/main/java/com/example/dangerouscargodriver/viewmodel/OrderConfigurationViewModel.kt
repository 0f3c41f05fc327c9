/*
 * Reads and writes order settings: three staff lists, the roles that may dispatch orders
 * themselves, and the reminder before departure. The three staff getters share configStaff and
 * differ only in the type number and the target LiveData. Reads post an empty default when data is
 * null and post nothing on failure. Writes post true only on success.
 */
package com.example.dangerouscargodriver.viewmodel

import androidx.lifecycle.MutableLiveData
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.bean.StaffListBean
import com.example.dangerouscargodriver.ext.request
import com.example.dangerouscargodriver.net.BasePagination

/**
 * 订单配置：可用企业钱包、审批磅单、支付运费的人员，可自己派单的角色，出车前提醒
 */
class OrderConfigurationViewModel : BaseViewModel() {

    var mUseCoWalletStaffLiveData = MutableLiveData<BasePagination<StaffListBean.StaffListDTO>>()
    var mApprovalPoundOrderStaffLiveData = MutableLiveData<BasePagination<StaffListBean.StaffListDTO>>()
    var mPayFreightStaffLiveData = MutableLiveData<BasePagination<StaffListBean.StaffListDTO>>()

    //可自己派单的角色
    var mOrderAppointPermission = MutableLiveData<ArrayList<OrderAppointPermissionModel>>()
    var setOrderAppointPermissionLiveData = MutableLiveData<Boolean>()

    //出车前提醒
    var getRemindBeforeDrivingLiveData = MutableLiveData<RemindBeforeDrivingModel>()
    var setRemindBeforeDrivingLiveData = MutableLiveData<Boolean>()

    //可用企业钱包的人员
    fun getUseCoWalletStaff() = configStaff(1, mUseCoWalletStaffLiveData)

    //审批磅单的人员
    fun getApprovalPoundOrderStaff() = configStaff(2, mApprovalPoundOrderStaffLiveData)

    //支付运费的人员
    fun getPayFreightStaff() = configStaff(3, mPayFreightStaffLiveData)

    /**
     * type picks the list, as the three callers pass it: 1 for wallet users, 2 for pound
     * approvers, 3 for freight payers. A null page is replaced by an empty BasePagination, so
     * observers always receive a value.
     */
    private fun configStaff(type: Int, liveData: MutableLiveData<BasePagination<StaffListBean.StaffListDTO>>) {
        request({ mApi.getOrderConfigStaff(mapOf("type" to type).getJsonRequestBody()) }, {
            liveData.value = it.data ?: BasePagination()
        }, {}, false)
    }

    fun getOrderAppointPermission() {
        request({ mApi.getOrderAppointPermission(mapOf<String, Any?>().getJsonRequestBody()) }, {
            mOrderAppointPermission.value = it.data ?: arrayListOf()
        }, {}, false)
    }

    /**
     * @param roleIds 选中的角色 id，逗号分隔（可为空：谁都不能自己派单）
     */
    fun setOrderAppointPermission(roleIds: String) {
        // The string is sent unchanged, even when empty, so clearing every role is an ordinary
        // call.
        request({ mApi.setOrderAppointPermission(mapOf("role_ids" to roleIds).getJsonRequestBody()) }, {
            setOrderAppointPermissionLiveData.value = true
        })
    }

    fun getRemindBeforeDriving() {
        request({ mApi.getRemindBeforeDriving(mapOf<String, Any?>().getJsonRequestBody()) }, {
            // Unlike the other reads here, null data posts nothing.
            it.data?.let { model -> getRemindBeforeDrivingLiveData.value = model }
        }, {}, false)
    }

    /**
     * @param isCheck 1 开启 2 关闭
     */
    fun setRemindBeforeDriving(isCheck: Int?) {
        request({ mApi.setRemindBeforeDriving(mapOf("is_check" to isCheck).getJsonRequestBody()) }, {
            setRemindBeforeDrivingLiveData.value = true
        })
    }
}
