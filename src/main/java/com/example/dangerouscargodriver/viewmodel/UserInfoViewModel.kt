/*
 * Loads the profile with an empty JSON body, publishing the UserInfo on success and the error's
 * message to errorLiveData on failure. The page therefore observes two separate outcomes.
 */
package com.example.dangerouscargodriver.viewmodel

import androidx.lifecycle.MutableLiveData
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.bean.UserInfo
import com.example.dangerouscargodriver.ext.request

/**
 * 个人信息
 */
class UserInfoViewModel : BaseViewModel() {
    val userInfoLiveData = MutableLiveData<UserInfo>()
    val errorLiveData = MutableLiveData<String>()

    fun userProfile() {
        request(
            { mApi.userProfile(mapOf<String, Any?>().getJsonRequestBody()) },
            { userInfoLiveData.value = it.data },
            { errorLiveData.value = it.message }
        )
    }
}
