/*
 * One qualification line on a company portal: a title and its content.
 */
package com.example.dangerouscargodriver.bean

import java.io.Serializable

/**
 * 企业门户的一条资质信息（标题：内容）
 */
class PortalQualificationsModel : Serializable {
    var title: String? = null
    var content: String? = null
}
