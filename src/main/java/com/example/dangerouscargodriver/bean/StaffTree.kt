/*
 * Staff grouped under one role, with the role's id and name as strings.
 */
package com.example.dangerouscargodriver.bean

import java.io.Serializable

/**
 * 按角色分组的员工（选择部门成员的结果，部门详情的成员）
 */
class StaffTree : Serializable {
    var role_id: String? = null
    var role_name: String? = null
    var role_staff_list: ArrayList<Staff>? = null
}
