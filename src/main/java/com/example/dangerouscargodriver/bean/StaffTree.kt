package com.example.dangerouscargodriver.bean

import java.io.Serializable

/**
 * 按角色分组的员工（选择部门成员的结果）
 */
class StaffTree : Serializable {
    var role_staff_list: ArrayList<Staff>? = null
}
