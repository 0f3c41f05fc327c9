/*
 * Fetches the company's alliance details without any parameters and posts the data to
 * allianceLiveData. A failed request posts nothing.
 */
package com.example.dangerouscargodriver.viewmodel

import androidx.lifecycle.MutableLiveData
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.bean.CompanyInfo
import com.example.dangerouscargodriver.ext.request

/**
 * 我的联盟
 */
class MyAllianceViewModel : BaseViewModel() {

    var allianceLiveData = MutableLiveData<CompanyInfo>()

    /**
     * 本企业的联盟身份、权益和各级联盟说明
     */
    fun myAlliance() {
        request({ mApi.toolsMyAlliance(getJsonRequestBody("")) }, {
            allianceLiveData.value = it.data
        }, {})
    }
}
