/*
 * Serializable reimbursement approval detail: status and type codes, payee account data, the cost
 * items, and the staff who approve or are copied.
 */
package com.example.dangerouscargodriver.bean

import java.io.Serializable

/**
 * 报销审批详情
 */
class ApprovalDetailModel : Serializable {
    var approval_id: Int? = null
    var approval_type_id: Int? = null //0 或空：报销单类型已改变或删除
    var approval_type_name: String? = null
    var approval_status_id: Int? = null //1 审批中 2 已驳回 3 已通过 4 已撤销
    var approval_power: Int? = null //0 无审批权
    var request_no: String? = null //审批编号
    var submit_staff_id: Int? = null
    var submit_staff_name: String? = null
    var pay_type_id: Int? = null //126 银行转账 127 支付宝 128 微信
    var pay_type_name: String? = null
    var payee_account: String? = null
    var payee_qrcode: String? = null
    var payee_bank_account_id: String? = null
    var bank_name: String? = null
    var bank_card: String? = null
    var order_number: String? = null
    var cost_list: ArrayList<CostListModelX>? = null //报销的各项费用及凭证
    /**
     * The outer list holds one entry per approval level, and each inner list holds the approvers
     * at that level.
     */
    var approval_staff: ArrayList<ArrayList<Staff>>? = null //每一级审批人
    var cc_staff: ArrayList<Staff>? = null //抄送人
}
