/*
 * Generic response envelope for the Retrofit interface, with data parsed as T.
 */
package com.example.dangerouscargodriver.net

import com.google.gson.annotations.SerializedName

/**
 * 接口的返回结果：外层信封加上按类型解析的 data。
 * 能拿到它说明 status 已是成功（不成功时转换器抛 ApiException）。
 */
class ResultResponse<T> {
    var status: Int = 0
    var message: String? = null
    var data: T? = null

    /**
     * Maps the JSON key new_token onto the camel-case property.
     */
    @SerializedName("new_token")
    var newToken: String? = null
}
