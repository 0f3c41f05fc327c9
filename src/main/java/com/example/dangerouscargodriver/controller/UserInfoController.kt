package com.example.dangerouscargodriver.controller

import android.content.Context
import com.blankj.utilcode.util.GsonUtils
import com.example.dangerouscargodriver.appViewModel
import com.example.dangerouscargodriver.BaseApplication
import com.example.dangerouscargodriver.base.utils.MMKVUtils
import com.example.dangerouscargodriver.bean.UserInfo
import com.example.dangerouscargodriver.ext.logd

/**
 * 用户信息
 */
object UserInfoController {
    // 单例获取用户信息
    val userInfo: UserInfo? get() {
        return MMKVUtils.getUserInfoBean()
    }
    
    /**
     * 修改用户信息
     */
    fun updateUserInfo() {
        appViewModel.getUserInfo()
    }
    /**
     * 注销用户信息
     */
    fun clearUserInfo() {
        // Clears the saved user by writing null under user_info in wsj_login, the store that
        // MMKVUtils reads userInfo from.
        BaseApplication.appContext.getSharedPreferences("wsj_login", Context.MODE_PRIVATE).edit().apply {
            putString("user_info", null)
        }.commit()
    }
    
    /**
     * 设置用户信息
     */
    fun setUserInfo(userInfo: UserInfo){
        // Logs the full user record as JSON before storing it.
        logd("设置UserInfo ${GsonUtils.toJson(userInfo)}")
        MMKVUtils.setUserInfoBean(GsonUtils.toJson(userInfo))
        // Setting the LiveData value requires the main thread.
        appViewModel.mUserInfo.value=userInfo
    }
}
