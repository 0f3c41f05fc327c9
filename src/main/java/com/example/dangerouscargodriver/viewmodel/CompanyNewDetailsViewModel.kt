package com.example.dangerouscargodriver.viewmodel

import androidx.lifecycle.MutableLiveData
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.bean.CompanyPortalInfo
import com.example.dangerouscargodriver.ext.request

/**
 * 企业门户详情
 */
class CompanyNewDetailsViewModel : BaseViewModel() {
    val companyPortalLiveData = MutableLiveData<CompanyPortalInfo>()
    //请求失败的提示，页面据此显示空状态
    val errorLiveData = MutableLiveData<String>()

    fun companyPortalInfo(coId: Int?) {
        request(
            { mApi.companyPortalInfo(mapOf("co_id" to coId, "page" to 1, "limit" to 10).getJsonRequestBody()) },
            { companyPortalLiveData.value = it.data },
            { errorLiveData.value = it.message }
        )
    }
}
