package com.example.dangerouscargodriver.net

/**
 * Java 页面用的接口（Retrofit），每个方法返回 Call<ResultResponse<T>>，交给 HttpClient.request。
 * 接口随调用它们的页面加入。
 */
interface ApiService
