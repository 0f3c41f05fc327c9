/*
 * Logs each request's URL, headers and body, runs the request, then logs the response URL and at
 * most the first 1 MiB of the response body. The response itself is returned unchanged.
 */
package com.example.dangerouscargodriver.base.httputils.interceptor

import com.orhanobut.logger.Logger

import java.net.URI
import java.nio.charset.Charset

import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.ResponseBody

import okio.Buffer

//日志拦截器
class LoggingInterceptor : Interceptor {
    private val UTF8 = Charset.forName("UTF-8")
    override fun intercept(chain: Interceptor.Chain): Response{
        val request: Request = chain.request()

        val requestUrl: URI = request.url().uri()
        val requestBody: RequestBody? = request.body()
        var rBody: String? = null
        // The body is copied into a scratch Buffer and decoded with the content type's charset, or
        // UTF-8 if none is declared. A request without a body logs rBody as null.
        if (requestBody != null) {
            val buffer = Buffer()
            requestBody?.writeTo(buffer)

            var charset: Charset? = UTF8
            val contentType: MediaType? = requestBody?.contentType()
            if (contentType != null) {
                charset = contentType.charset(UTF8)
            }
            rBody = buffer.readString(charset!!)
        }
        Logger.d( "===LoggingInterceptor===发送==requestUrl=" + requestUrl+ "\n===LoggingInterceptor===发送==requestHeaders=" +  request.headers()  + "\n===LoggingInterceptor===发送==requestBody=" + rBody + "\n")

        var response = chain.proceed(chain.request())
        // peekBody copies at most 1,048,576 bytes without consuming the real body, so later
        // readers still get the full stream. Larger bodies appear truncated in the log.
        val responseBody: ResponseBody = response.peekBody(1024 * 1024)
        Logger.d( "=====LoggingInterceptor===接收==responseUrl=" + response.request().url().uri() + "\n=====LoggingInterceptor===接收==responseBody=" + responseBody.string() + "\n")

        return response
    }
}
