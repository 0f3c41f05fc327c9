/*
 * Drives the platform onboarding form. It loads the selectable company types, reads the current
 * application status, submits an application, and suggests companies as the name is typed. Each
 * call publishes to its own LiveData. applyLiveData carries the new audit_id, which can then be
 * passed to settledStatus.
 */
package com.example.dangerouscargodriver.viewmodel

import androidx.lifecycle.MutableLiveData
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.bean.SelectCompanyModel
import com.example.dangerouscargodriver.bean.SgClass
import com.example.dangerouscargodriver.ext.request

/**
 * 入驻平台：入驻类型、当前的入驻申请、提交申请、按名称联想企业
 */
class EnterPlatformViewModel : BaseViewModel() {
    val companyClassLiveData = MutableLiveData<ArrayList<SgClass>>()
    //当前入驻申请：audit_status 0 未提交 1 审核中 2 已通过 3 未通过
    val settledStatusLiveData = MutableLiveData<HashMap<String, Any?>>()
    //提交成功后的 audit_id
    val applyLiveData = MutableLiveData<String>()
    //按名称联想到的企业
    val selectCompanyLiveData = MutableLiveData<ArrayList<SelectCompanyModel>>()

    /**
     * Reuses the attribute endpoint with only company_class requested. A missing list becomes
     * empty. No loading dialog is shown.
     */
    fun companyClass() {
        request(
            { mApi.getAttrList(mapOf("company_class" to 1).getJsonRequestBody()) },
            { companyClassLiveData.value = it.data?.company_class ?: arrayListOf() },
            isShowLoadDialog = false
        )
    }

    /**
     * With no auditId, the key is still sent, carrying a null value.
     */
    fun settledStatus(auditId: String? = null) {
        request(
            { mApi.settledStatus(mapOf("audit_id" to auditId).getJsonRequestBody()) },
            { settledStatusLiveData.value = it.data }
        )
    }

    /**
     * If audit_id is absent or not a number, null is published. Example: 57.0 becomes 57 and then
     * "57".
     */
    fun settledApply(settledType: Int, coName: String, contact: String, phone: String) {
        request(
            {
                mApi.settledApply(
                    mapOf("settled_type" to settledType, "co_name" to coName, "contact" to contact, "phone" to phone)
                        .getJsonRequestBody()
                )
            },
            // audit_id 数字在 Gson 的 Map 里是 Double，转成整数文本
            { applyLiveData.value = (it.data?.get("audit_id") as? Number)?.toInt()?.toString() }
        )
    }

    /**
     * Called per keystroke without a loading dialog. A missing list becomes empty, so old
     * suggestions are cleared.
     */
    fun selectCompany(coName: String) {
        request(
            { mApi.selectCompany(mapOf("co_name" to coName).getJsonRequestBody()) },
            { selectCompanyLiveData.value = it.data?.list ?: arrayListOf() },
            isShowLoadDialog = false
        )
    }
}
