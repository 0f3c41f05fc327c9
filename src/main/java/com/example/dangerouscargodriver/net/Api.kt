package com.example.dangerouscargodriver.net

import com.example.dangerouscargodriver.base.httputils.ApiServiceLiveData

/**
 * Java 页面取接口的入口：Api.getApiService()，与 ViewModel 的 mApi 用同一套地址、拦截器和转换。
 */
object Api {
    /**
     * Each call asks Retrofit for a new service proxy.
     */
    @JvmStatic
    fun getApiService(): ApiService = ApiServiceLiveData.retrofit().create(ApiService::class.java)
}
