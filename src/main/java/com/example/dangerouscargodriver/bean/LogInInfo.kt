/*
 * Login response data: a token, or a bind_sign while phone binding is still pending.
 */
package com.example.dangerouscargodriver.bean

import java.io.Serializable

/**
 * 登录接口返回的 data：token，或微信登录未绑定手机时的 bind_sign
 */
class LogInInfo : Serializable {
    var token: String? = null
    var bind_sign: String? = null //微信未绑定手机号时，绑定手机号要带上的标识
}
