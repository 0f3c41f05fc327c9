/*
 * Stores flags and strings in the private preferences file sp_util through the application
 * context. Writes use apply, so the in-memory value changes at once and the disk write happens in
 * the background.
 */
package com.example.dangerouscargodriver.utils

import android.content.Context
import android.content.SharedPreferences
import com.example.dangerouscargodriver.BaseApplication

/**
 * 本地保存的开关与小数据（SharedPreferences "sp_util"）
 */
object SPUtil {
    private const val NAME = "sp_util"

    /**
     * 首次安装标记的键。首次使用流程（隐私协议、引导页）走完后由那边 put("isFirst", false)
     */
    private const val KEY_FIRST = "isFirst"

    private val sp: SharedPreferences
        get() = BaseApplication.appContext.getSharedPreferences(NAME, Context.MODE_PRIVATE)

    /**
     * 是否第一次安装：没写过 false 之前都是 true
     */
    @JvmStatic
    fun isFirst(): Boolean = sp.getBoolean(KEY_FIRST, true)

    @JvmStatic
    fun put(key: String, value: String?) {
        // Passing a null value removes the key.
        sp.edit().putString(key, value).apply()
    }

    @JvmStatic
    fun put(key: String, value: Boolean) {
        sp.edit().putBoolean(key, value).apply()
    }
}
