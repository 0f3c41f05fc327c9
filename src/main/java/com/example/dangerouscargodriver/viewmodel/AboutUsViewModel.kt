/*
 * Fetches agreement HTML by type and posts it to either the user agreement or the privacy policy
 * live data.
 */
package com.example.dangerouscargodriver.viewmodel

import androidx.lifecycle.MutableLiveData
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.ext.request

/**
 * 关于我们：用户协议、隐私政策的正文（HTML）
 */
class AboutUsViewModel : BaseViewModel() {
    val userAgreementModel = MutableLiveData<String>()
    val privacyPolicyModel = MutableLiveData<String>()

    /**
     * @param type 2 用户协议，1 隐私政策
     */
    fun getAgreement(type: Int) {
        request(
            { mApi.agreementContent(mapOf("type" to type.toString()).getJsonRequestBody()) },
            {
                // A missing content field posts an empty string, and any type other than 2 goes to
                // the privacy policy.
                val html = it.data?.get("content")?.toString() ?: ""
                if (type == 2) userAgreementModel.value = html else privacyPolicyModel.value = html
            }
        )
    }
}
