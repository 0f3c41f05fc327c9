/*
 * A role with its department, its permissions (each carrying is_check) and its staff count.
 */
package com.example.dangerouscargodriver.bean

import java.io.Serializable

/**
 * 角色详情：所属部门和权限列表
 */
class RoleDetailModel : Serializable {
    var role_id: Int? = null
    var role_name: String? = null
    var dept_id: Int? = null
    var dept_name: String? = null
    var permission_list: ArrayList<Permission>? = null
    var staff_count: Int? = null //该角色的员工数
}
