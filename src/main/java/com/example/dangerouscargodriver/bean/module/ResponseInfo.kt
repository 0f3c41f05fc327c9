package com.example.dangerouscargodriver.bean.module

/**
 * Volley 接口（HttpRequestActivity）返回的外层信封：status 为 1 表示成功，
 * new_token 不为空时是新的 token；data 由各页面从原始 JSON 里取。
 */
class ResponseInfo {
    /**
     * Defaults to 0, so a reply without a status reads as failure.
     */
    var status: Int = 0
    var message: String? = null
    var new_token: String? = null
}
