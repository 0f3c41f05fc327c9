/*
 * One filter group in the staff drawer, with its options.
 */
package com.example.dangerouscargodriver.bean

import java.io.Serializable

/**
 * 员工列表筛选抽屉的一组（状态、角色、部门）
 */
class StaffScreenBean : Serializable {
    var name: String? = null
    var child0: MutableList<Child0Bean>? = null

    /**
     * 组里的一个选项；checked 由列表直接读写
     */
    class Child0Bean(var name: String?, var id: String?) : Serializable {
        @JvmField
        var checked: Boolean = false
    }
}
