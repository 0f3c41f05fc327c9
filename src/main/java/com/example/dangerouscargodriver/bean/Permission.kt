package com.example.dangerouscargodriver.bean

import java.io.Serializable

/**
 * 角色的一项权限
 */
class Permission : Serializable {
    var permission_name: String? = null
}
