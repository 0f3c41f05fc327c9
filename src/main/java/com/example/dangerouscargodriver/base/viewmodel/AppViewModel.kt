package com.example.dangerouscargodriver.base.viewmodel

import androidx.lifecycle.MutableLiveData
import com.example.dangerouscargodriver.bean.UserInfo

/**
 * App 全局的 viewModel：当前用户等全局状态
 */
class AppViewModel : BaseViewModel() {
    /**
     * 当前登录用户的信息
     */
    val mUserInfo: MutableLiveData<UserInfo> = MutableLiveData()
}
