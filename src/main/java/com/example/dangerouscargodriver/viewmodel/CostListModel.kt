/*
 * Holds one expense entry as a serializable object: its title, its amount and its list of
 * CostProof files.
 */
package com.example.dangerouscargodriver.viewmodel

import java.io.Serializable

/**
 * 报销单填写中的一项费用：名称、金额和凭证
 */
class CostListModel : Serializable {
    var title: String? = null
    var cost_amount: Double? = null
    var proof: ArrayList<CostProof>? = null
}
