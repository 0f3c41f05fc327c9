package com.example.dangerouscargodriver.bean

import java.io.Serializable

/**
 * 微信授权回来后发给登录页的事件（EventBus sticky）
 */
class WXEventBean : Serializable {
    /**
     * Posted sticky, so the login page still receives it if it registers after the post.
     */
    var code: String? = null //微信授权 code
}
