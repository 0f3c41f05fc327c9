/*
 * Serializable reimbursement type: its field_id and display name.
 */
package com.example.dangerouscargodriver.bean

import java.io.Serializable

/**
 * 报销单类型
 */
class ApprovalTypeModel : Serializable {
    var field_id: Int? = null
    var name: String? = null
}
