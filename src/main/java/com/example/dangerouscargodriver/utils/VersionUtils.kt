/*
 * Reads this app's own PackageInfo on every call, with no caching: getVersion returns versionName,
 * or an empty string when it is null, and getVersionCode returns the int versionCode.
 */
package com.example.dangerouscargodriver.utils

import android.content.Context

/**
 * App 的版本名与版本号（来自 PackageManager），接口请求头 version / versionCode 用
 */
object VersionUtils {

    @JvmStatic
    fun getVersion(context: Context): String =
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""

    /**
     * The int versionCode is deprecated, hence the suppression.
     */
    @Suppress("DEPRECATION")
    @JvmStatic
    fun getVersionCode(context: Context): Int =
        context.packageManager.getPackageInfo(context.packageName, 0).versionCode
}
