package com.example.dangerouscargodriver.utils

import android.content.Context
import androidx.core.content.pm.PackageInfoCompat

/**
 * 读本应用的版本名与版本号，放进请求头
 */
object VersionUtils {

    /**
     * 版本名，例如 "1.0.0"；清单没写时为 ""
     */
    @JvmStatic
    fun getVersion(context: Context): String =
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""

    /**
     * 版本号（versionCode）
     */
    @JvmStatic
    fun getVersionCode(context: Context): Long =
        PackageInfoCompat.getLongVersionCode(context.packageManager.getPackageInfo(context.packageName, 0))
}
