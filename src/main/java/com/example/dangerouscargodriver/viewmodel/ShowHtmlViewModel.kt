/*
 * Fetches agreement content for the requested type and publishes the raw response map, leaving the
 * page to pick the fields it displays.
 */
package com.example.dangerouscargodriver.viewmodel

import androidx.lifecycle.MutableLiveData
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.ext.request

/**
 * 用户服务协议 / 隐私政策
 */
class ShowHtmlViewModel : BaseViewModel() {
    val agreementLiveData = MutableLiveData<HashMap<String, Any?>>()

    /**
     * @param type "1" 隐私政策，"2" 用户服务协议
     */
    fun agreementContent(type: String?) {
        request(
            { mApi.agreementContent(mapOf("type" to type).getJsonRequestBody()) },
            { agreementLiveData.value = it.data }
        )
    }
}
