/*
 * Adds fixed JSON, platform, market and app-version headers to every outgoing OkHttp request, plus
 * the stored token when one exists, then forwards the rebuilt request down the chain.
 */
package com.example.dangerouscargodriver.base.httputils.interceptor

import com.example.dangerouscargodriver.BaseApplication
import com.example.dangerouscargodriver.entry.controller.AuthController
import com.example.dangerouscargodriver.utils.VersionUtils

import okhttp3.Interceptor
import okhttp3.Response

class HeaderInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {

        val builderTmp = chain.request().newBuilder()

        builderTmp.addHeader("Accept", "application/json")
            .addHeader("Content-Type", "application/json;charset=UTF-8")
            .addHeader("app-type", "Android")
            .addHeader("market", "yyb")
            .addHeader("version", VersionUtils.getVersion(BaseApplication.appContext))
            .addHeader("versionCode", VersionUtils.getVersionCode(BaseApplication.appContext).toString())

        // The token header is sent only when AuthController holds a non-empty token, so requests
        // made while logged out carry no token header at all.
        if(!AuthController.Instance().getToken().isNullOrEmpty()){
            builderTmp.addHeader("token", AuthController.Instance().getToken())
        }

        return chain.proceed(builderTmp.build())
    }


}
