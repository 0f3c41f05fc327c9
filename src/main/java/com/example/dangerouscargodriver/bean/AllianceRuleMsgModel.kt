/*
 * Serializable name and description of one alliance membership type.
 */
package com.example.dangerouscargodriver.bean

import java.io.Serializable

/**
 * 联盟简介规则：一种联盟身份的名称与说明
 */
class AllianceRuleMsgModel : Serializable {
    var name: String? = null
    var content: String? = null
}
