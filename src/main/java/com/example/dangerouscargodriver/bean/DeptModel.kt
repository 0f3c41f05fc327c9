/*
 * A department from the server, plus a local click flag for selection screens that starts out
 * unselected.
 */
package com.example.dangerouscargodriver.bean

import java.io.Serializable

/**
 * 部门
 */
class DeptModel : Serializable {
    var dept_id: Int? = null
    var dept_name: String? = null
    var default_dept: Int? = null //1 默认部门
    var dept_staff_id: String? = null //部门现有人员id，逗号分隔

    /**
     * 本地状态：选择部门时是否选中
     */
    var click: Boolean = false
}
