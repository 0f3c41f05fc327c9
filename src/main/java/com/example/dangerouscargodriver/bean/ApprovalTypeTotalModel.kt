/*
 * Serializable total for one reimbursement type; amount and proportion arrive as strings, not
 * numbers.
 */
package com.example.dangerouscargodriver.bean

import java.io.Serializable

/**
 * 审批数据：一种报销类型的金额合计与占比
 */
class ApprovalTypeTotalModel : Serializable {
    var name: String? = null
    var amount: String? = null //元
    var proportion: String? = null //百分比
}
