/*
 * One permission and whether the viewed role already holds it.
 */
package com.example.dangerouscargodriver.bean

import java.io.Serializable

/**
 * 角色的一项权限
 */
class Permission : Serializable {
    var permission_id: Int? = null
    var permission_name: String? = null
    var is_check: Int? = null //1 该角色已有此权限
}
