/*
 * Adds the same JSON, platform, market and version headers as HeaderInterceptor but never reads or
 * attaches a token, then forwards the rebuilt request.
 */
package com.example.dangerouscargodriver.base.httputils.interceptor

import com.example.dangerouscargodriver.BaseApplication
import com.example.dangerouscargodriver.utils.VersionUtils

import okhttp3.Interceptor
import okhttp3.Response

class HeaderNoTokenInterceptor: Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {

        val builderTmp = chain.request().newBuilder()

        // addHeader appends rather than replaces, so a header the request already carries, such as
        // Content-Type, ends up sent twice.
        builderTmp.addHeader("Accept", "application/json")
            .addHeader("Content-Type", "application/json;charset=UTF-8")
            .addHeader("app-type", "Android")
            .addHeader("market", "yyb")
            .addHeader("version", VersionUtils.getVersion(BaseApplication.appContext))
            .addHeader("versionCode", VersionUtils.getVersionCode(BaseApplication.appContext).toString())
        return chain.proceed(builderTmp.build())
    }

}
