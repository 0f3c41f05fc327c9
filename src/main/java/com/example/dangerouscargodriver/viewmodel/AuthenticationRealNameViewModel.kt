/*
 * Submits the real name and ID card number for verification and posts the returned basic user info
 * on success; no failure handler is passed, so this LiveData gets nothing when the request fails.
 */
package com.example.dangerouscargodriver.viewmodel

import androidx.lifecycle.MutableLiveData
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.bean.UserInfo
import com.example.dangerouscargodriver.ext.request

/**
 * 实名认证
 */
class AuthenticationRealNameViewModel : BaseViewModel() {
    val realNameLiveData = MutableLiveData<UserInfo.BaseInfo>()

    fun realNameAuth(realName: String, idCard: String) {
        request(
            { mApi.realNameAuth(mapOf("real_name" to realName, "idcard" to idCard).getJsonRequestBody()) },
            { realNameLiveData.value = it.data }
        )
    }
}
