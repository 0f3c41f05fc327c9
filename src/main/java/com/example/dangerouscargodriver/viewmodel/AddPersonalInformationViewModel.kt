/*
 * Backs the add/edit staff form. Role and truck type lists are loaded into plain lists, while add,
 * edit and the phone check report through live data. The lists are refilled in place only on
 * success and send no notification, so readers must check them after the request completes.
 */
package com.example.dangerouscargodriver.viewmodel

import androidx.lifecycle.MutableLiveData
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.bean.DriverBankCardModel
import com.example.dangerouscargodriver.bean.RoleListBean
import com.example.dangerouscargodriver.ext.request
import com.example.dangerouscargodriver.ext.toast
import com.example.dangerouscargodriver.ui.activity.personal.TruckType

/**
 * 添加/编辑人员
 */
class AddPersonalInformationViewModel : BaseViewModel() {

    /**车辆类型*/
    var truckClass = arrayListOf<TruckType>()

    /**可选的人员身份*/
    var mRoleListBeans = arrayListOf<RoleListBean.RoleListDTO>()

    /**添加/编辑成功*/
    var addStaffState = MutableLiveData<Boolean>()

    /**手机号归属：is_own_company_staff*/
    var mDriverBankCardModel = MutableLiveData<DriverBankCardModel>()

    /**
     * 身份列表（不含管理员、协助人员）
     */
    fun getRoleList() {
        request({ mApi.getRoleList(mapOf("withAdmin" to 0, "withAssistance" to 0).getJsonRequestBody()) }, {
            // Cleared only on success; on failure the previous roles remain.
            mRoleListBeans.clear()
            it.data?.roleList?.let { list -> mRoleListBeans.addAll(list) }
        }, {}, false)
    }

    /**
     * 车辆类型
     */
    fun getAttrList() {
        request({ mApi.getAttrList(mapOf("truck_class" to 1).getJsonRequestBody()) }, {
            truckClass.clear()
            // Each server truck class becomes a TruckType carrying its id and name.
            it.data?.truck_class?.forEach { truck ->
                truckClass.add(TruckType().apply {
                    id = truck.class_id
                    name = truck.class_name
                })
            }
        }, {}, false)
    }

    /**
     * 添加人员
     */
    fun addStaff(roleId: Int, name: String, idCard: String, phone: String, submitId: Int?) {
        // Add and edit send the same body from staffBody and both post true; only the endpoint and
        // the toast differ.
        request({ mApi.addStaff(staffBody(roleId, name, idCard, phone, submitId).getJsonRequestBody()) }, {
            toast("添加成功")
            addStaffState.value = true
        })
    }

    /**
     * 编辑人员
     * @param submitId 所编辑人员的id
     */
    fun editStaff(roleId: Int, name: String, idCard: String, phone: String, submitId: Int?) {
        request({ mApi.editStaff(staffBody(roleId, name, idCard, phone, submitId).getJsonRequestBody()) }, {
            toast("保存成功")
            addStaffState.value = true
        })
    }

    /**
     * 手机号是否已有归属企业
     */
    fun checkStaffPhone(phone: String) {
        request({ mApi.checkStaffPhone(mapOf("phone" to phone).getJsonRequestBody()) }, {
            // Posts the model only when the response has data.
            it.data?.let { model -> mDriverBankCardModel.value = model }
        })
    }

    /**
     * submit_id is included even when null, for adds as well as edits.
     */
    private fun staffBody(roleId: Int, name: String, idCard: String, phone: String, submitId: Int?) = mapOf(
        "role_id" to roleId,
        "staff_name" to name,
        "idcard" to idCard,
        "phone" to phone,
        "submit_id" to submitId
    )
}
