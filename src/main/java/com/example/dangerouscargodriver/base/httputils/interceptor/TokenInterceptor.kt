/*
 * Forwards each request unchanged, reads the whole response body as UTF-8 and parses it as
 * HttpStatus. A non-empty newToken is stored through AuthController, where HeaderInterceptor picks
 * it up for later requests. The response is returned on both the success path and the exception
 * path.
 */
package com.example.dangerouscargodriver.base.httputils.interceptor

import com.blankj.utilcode.util.GsonUtils
import com.example.dangerouscargodriver.base.httputils.converter.HttpStatus
import com.example.dangerouscargodriver.entry.controller.AuthController

import java.nio.charset.Charset

import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody

import okio.Buffer
import okio.BufferedSource

class TokenInterceptor:Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request =  chain.request()
        val requestBuilder: Request.Builder = request.newBuilder()  //获取新的Request建造者



        //得到response
        val response: Response = chain.proceed(requestBuilder.build())
        var responseBody: ResponseBody? = response.body()
        val source: BufferedSource? = responseBody?.source()
        // request(Long.MAX_VALUE) buffers the entire body. Reading from a clone of that buffer
        // leaves the original bytes in place for whoever consumes the response afterwards.
        source?.request(Long.MAX_VALUE)// Buffer the entire body.
        var buffer: Buffer? = source?.buffer
        var backStr: String? = null
        //获取响应的内容
        if (buffer != null) {
            backStr = buffer.clone().readString(Charset.forName("UTF-8"))
        }

        // Any failure here, such as a body that is not JSON, is swallowed and the response is
        // returned as-is.
        try {
            val receiveObject = GsonUtils.fromJson(
                backStr.toString(),
                HttpStatus::class.java
            )
            val code: String? =  receiveObject.newToken
            if (!code.isNullOrEmpty()) {
                AuthController.Instance().setToken(receiveObject.newToken )
            }
        } catch (e: Exception) {
            return response
        }


        return response
    }
}
