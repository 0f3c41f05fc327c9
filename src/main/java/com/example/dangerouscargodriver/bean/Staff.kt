package com.example.dangerouscargodriver.bean

import java.io.Serializable

/**
 * 员工（审批流程中的审批人/抄送人，部门成员）
 */
class Staff : Serializable {
    /**
     * Defaults to 0, not null, unlike the other fields.
     */
    var staff_id: Int = 0
    var staff_name: String? = null
    /**
     * Shown when staff_name is null.
     */
    var name: String? = null
    var head_pic: String? = null
    var handle_type: Int? = null //处理状态：2 驳回 3 通过
    var remark: String? = null //审批意见
}
