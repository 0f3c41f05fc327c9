/*
 * Serializable ID number recognised from a card photo, plus the uploaded image URL.
 */
package com.example.dangerouscargodriver.bean

import java.io.Serializable

/**
 * 身份证人像面识别结果，加上上传后的图片地址
 */
class CheckIdCardBean : Serializable {
    var idcard: String? = null
    var imageUrl: String? = null
}
