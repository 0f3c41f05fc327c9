/*
 * Checks each response envelope before the body reaches the declared result type. Request bodies
 * go straight to the stock Gson converter. Response text is read once, parsed as HttpStatus, and
 * rejected with ApiException unless status is SUCCESS. Only then is the same text parsed again
 * into the declared type.
 */
package com.example.dangerouscargodriver.base.httputils.converter

import com.example.dangerouscargodriver.base.httputils.converter.error.ApiException
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.lang.reflect.Type

/**
 * Gson 转换：请求体交给 GsonConverterFactory；响应先读外层信封 HttpStatus，
 * status 不为成功就抛 ApiException，成功才按接口声明的类型（ResultResponse<T>）解析。
 */
class ResultConverterFactory private constructor(private val gson: Gson) : Converter.Factory() {

    /**
     * Both directions share the one Gson instance passed to create.
     */
    private val gsonFactory = GsonConverterFactory.create(gson)

    override fun requestBodyConverter(
        type: Type,
        parameterAnnotations: Array<out Annotation>,
        methodAnnotations: Array<out Annotation>,
        retrofit: Retrofit
    ): Converter<*, RequestBody>? =
        gsonFactory.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit)

    override fun responseBodyConverter(
        type: Type,
        annotations: Array<out Annotation>,
        retrofit: Retrofit
    ): Converter<ResponseBody, *> {
        // The adapter is resolved once for each declared type, not once per response.
        val adapter = gson.getAdapter(TypeToken.get(type))
        return Converter<ResponseBody, Any?> { body ->
            val text = body.use { it.string() }
            // Malformed JSON or input that Gson reads as null becomes SYSTEM_ERROR (500), with the
            // raw text as data.
            val status = try {
                gson.fromJson(text, HttpStatus::class.java)
            } catch (e: JsonParseException) {
                null
            } ?: throw ApiException(ApiException.SYSTEM_ERROR, "服务器系统异常", text)
            // For example, {"status":2,"message":"x","data":{"id":1}} throws ApiException(2, "x",
            // "{\"id\":1}").
            if (status.status != HttpStatus.SUCCESS) {
                throw ApiException(status.status, status.message ?: "", status.data?.toString() ?: "")
            }
            adapter.fromJson(text)
        }
    }

    companion object {
        /**
         * Without an argument, a default Gson is used.
         */
        fun create(gson: Gson = Gson()) = ResultConverterFactory(gson)
    }
}
