/*
 * Carries one interaction entry: the poster's avatar, name and alliance level, with the posted
 * content and its time.
 */
package com.example.dangerouscargodriver.bean

import java.io.Serializable

class CompanyInteractModel : Serializable {
    var head_img: String? = null //用户头像
    var nick_name: String? = null // 用户名称
    var content: String? = null // 内容
    var alliance_level: Int? = null // 联盟等级
    var alliance_name: String? = null
    var create_time: String? = null
}
