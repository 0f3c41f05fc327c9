/*
 * Calls the logout endpoint with an empty body. logoutLiveData becomes true on success; on failure
 * it is true only when the error reports an invalid token, otherwise false.
 */
package com.example.dangerouscargodriver.viewmodel

import androidx.lifecycle.MutableLiveData
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.ext.request

/**
 * 个人设置：退出登录
 */
class SetupViewModel : BaseViewModel() {
    val logoutLiveData = MutableLiveData<Boolean>()

    fun logout() {
        request(
            { mApi.logout(mapOf<String, Any?>().getJsonRequestBody()) },
            { logoutLiveData.value = true },
            // 登录已失效时本地同样退出
            { logoutLiveData.value = it.isTokenInvalid() }
        )
    }
}
