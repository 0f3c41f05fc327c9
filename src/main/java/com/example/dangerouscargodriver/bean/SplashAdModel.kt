package com.example.dangerouscargodriver.bean

import java.io.Serializable

/**
 * 广告的数据
 */
data class SplashAdModel(
        var ad_show: Int?,
        var ad_id: Int?,
        var ad_url: String?,
        var ad_second: Int?,
        var jump_type: Int?,
        var value: String?,////jump_type为0时 不跳转是空字符串 其他是标题  jump_type为1时 是url
) : Serializable
