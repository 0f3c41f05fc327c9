package com.example.dangerouscargodriver.base.httputils.converter

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

/**
 * 接口返回的外层信封：{"status":1,"message":"…","data":…,"new_token":"…"}
 *
 * status 为 1 表示成功，其它值由 ApiException 的各项检查区分；new_token 不为空时
 * TokenInterceptor 把它存为新的 token。
 */
class HttpStatus {
    /**
     * This is 0 (ZERO) when the reply has no status, so it never defaults to success.
     */
    var status: Int = 0
    var message: String? = null
    /**
     * data stays a raw JsonElement so the envelope parses whatever shape data has.
     */
    var data: JsonElement? = null

    @SerializedName("new_token")
    var newToken: String? = null

    companion object {
        /**
         * 成功的 status
         */
        const val SUCCESS = 1
    }
}
