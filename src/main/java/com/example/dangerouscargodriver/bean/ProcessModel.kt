/*
 * An approval chain: one inner Staff list for each approval level, plus the copied recipients.
 */
package com.example.dangerouscargodriver.bean

import java.io.Serializable

/**
 * 审批流程：各级审批人和抄送人
 */
class ProcessModel : Serializable {
    var approval_level: ArrayList<ArrayList<Staff>>? = null //每一级的审批人
    var cc_staff: ArrayList<Staff>? = null //抄送人
}
