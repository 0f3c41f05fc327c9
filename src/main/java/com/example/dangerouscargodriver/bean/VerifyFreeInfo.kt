/*
 * Holds the identification code returned when requesting a verification code.
 */
package com.example.dangerouscargodriver.bean

import java.io.Serializable

/**
 * 安全验证获取验证码的返回
 */
class VerifyFreeInfo : Serializable {
    var valNum: String? = null //识别码
}
