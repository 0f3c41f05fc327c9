/*
 * Runs a Retrofit call asynchronously and turns its outcome into MyCallBack calls. A usable body
 * passes its data to onSuccess. HTTP errors, empty bodies and transport failures become onFail
 * with a string code.
 */
package com.example.dangerouscargodriver.base.httputils

import com.example.dangerouscargodriver.base.httputils.converter.error.ApiException
import com.example.dangerouscargodriver.net.MyCallBack
import com.example.dangerouscargodriver.net.ResultResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Java 页面发请求：HttpClient.request(Api.getApiService().x(…), new MyCallBack<T>(this) {…})。
 * 成功把 data 交给 onSuccess；后台的非成功 status 交给 onFail(status, message)，网络或服务器异常是 -1。
 */
object HttpClient {

    @JvmStatic
    fun <T> request(call: Call<ResultResponse<T>>, callBack: MyCallBack<T>) {
        // enqueue returns at once. Exactly one of the two overrides below runs later for this
        // call.
        call.enqueue(object : Callback<ResultResponse<T>> {
            override fun onResponse(call: Call<ResultResponse<T>>, response: Response<ResultResponse<T>>) {
                val body = response.body()
                // A non-2xx HTTP code and a missing body both end up as the generic "-1" failure,
                // so the caller cannot tell them apart.
                if (response.isSuccessful && body != null) {
                    @Suppress("UNCHECKED_CAST")
                    callBack.onSuccess(body.data as T)
                } else {
                    callBack.onFail("-1", "服务器系统异常,请重新再试")
                }
            }

            override fun onFailure(call: Call<ResultResponse<T>>, t: Throwable) {
                // An ApiException thrown while converting the body arrives here rather than in
                // onResponse, as ResultConverterFactory does for a non-success status. Its code is
                // passed on as a string, for example status 2 becomes "2".
                if (t is ApiException) {
                    callBack.onFail(t.code.toString(), t.message ?: "")
                } else {
                    callBack.onFail("-1", "网络异常，请重新打开应用")
                }
            }
        })
    }
}
