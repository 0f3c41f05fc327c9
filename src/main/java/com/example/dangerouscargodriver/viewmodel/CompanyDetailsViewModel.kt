/*
 * Loads the current company's own information and posts it on success; the empty failure handler
 * leaves the LiveData unchanged when the request fails.
 */
package com.example.dangerouscargodriver.viewmodel

import androidx.lifecycle.MutableLiveData
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.bean.CompanyInfo
import com.example.dangerouscargodriver.ext.request

/**
 * 公司管理
 */
class CompanyDetailsViewModel : BaseViewModel() {

    var companyInfoLiveData = MutableLiveData<CompanyInfo>()

    /**
     * 本企业信息
     */
    fun companyInfo() {
        request({ mApi.toolsCompanyInfo(getJsonRequestBody("")) }, {
            companyInfoLiveData.value = it.data
        }, {})
    }
}
