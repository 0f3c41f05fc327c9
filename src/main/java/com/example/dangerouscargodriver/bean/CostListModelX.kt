/*
 * One reimbursement expense: its title, its amount as text, and the CostProof files that back it.
 */
package com.example.dangerouscargodriver.bean

import com.example.dangerouscargodriver.viewmodel.CostProof
import java.io.Serializable

/**
 * 报销单里的一项费用及其凭证文件
 */
class CostListModelX : Serializable {
    var title: String? = null
    var amount: String? = null
    var proof: ArrayList<CostProof>? = null
}
