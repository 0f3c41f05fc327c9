/*
 * Stores small local settings through named SharedPreferences stores. Aliases sit in a string set
 * in the "mmkv" store, and the user is saved as JSON in the login store. Reads parse that JSON
 * back into a UserInfo.
 */
package com.example.dangerouscargodriver.base.utils

import android.content.Context
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.example.dangerouscargodriver.BaseApplication
import com.example.dangerouscargodriver.bean.UserInfo

/**
 * 本地保存的小设置。MMKV 的 native 库在这里跑不起来，由 SharedPreferences 来存
 */
object MMKVUtils {
    /**
     * A getter, so the store is looked up on every access rather than cached.
     */
    private val sp: SPUtils get() = SPUtils.getInstance("mmkv")

    /**
     * 已经设置成功的极光别名
     */
    val alias: Set<String> get() = sp.getStringSet("alias")

    fun setAlias(alias: String?) {
        // Adds to the stored set; null is ignored, and a repeated alias leaves the set unchanged.
        if (alias != null) sp.put("alias", this.alias + alias)
    }

    /**
     * 最近一次录入的签名图片地址
     */
    fun setSignatureFile(url: String?) {
        sp.put("signature_file", url)
    }

    /**
     * 保存的用户信息（JSON）。与 token 同在登录状态的存储 "wsj_login" 的 "user_info" 下，
     * 所以 UserInfoController.clearUserInfo 清掉的就是它
     */
    private val login get() = BaseApplication.appContext.getSharedPreferences("wsj_login", Context.MODE_PRIVATE)

    fun getUserInfoBean(): UserInfo? {
        val json = login.getString("user_info", null)
        // Missing JSON, empty JSON and JSON that fails to parse all yield null.
        if (json.isNullOrEmpty()) return null
        return try {
            GsonUtils.fromJson(json, UserInfo::class.java)
        } catch (e: Exception) {
            null
        }
    }

    fun setUserInfoBean(json: String?) {
        login.edit().putString("user_info", json).apply()
    }
}
