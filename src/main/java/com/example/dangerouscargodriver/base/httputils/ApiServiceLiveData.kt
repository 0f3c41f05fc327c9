package com.example.dangerouscargodriver.base.httputils

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * App 的接口（Retrofit）
 */
interface ApiServiceLiveData {

    companion object {
        /**
         * 接口地址，是一项设置：系统属性 api.base.url（测试与启动命令把它指向本机的替身后台）
         */
        var baseUrl: String = System.getProperty("api.base.url") ?: "http://localhost:8080/"

        operator fun invoke(): ApiServiceLiveData = Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(ApiServiceLiveData::class.java)
    }
}
