/*
 * Contract picker that reuses the parent's contract mode but delivers through its own callback in
 * selectContract. When a contract's delivered weight has reached its total, ContractScheduleDialog
 * is shown first, and the lambda given to it delivers the contract and closes. Otherwise the
 * contract is delivered and the page closes right away.
 */
package com.example.dangerouscargodriver.ui.activity.customer

import android.app.Activity
import android.content.Intent
import com.example.dangerouscargodriver.bean.ContractDetailModel
import com.example.dangerouscargodriver.bean.ContractModel
import com.example.dangerouscargodriver.ui.dialog.ContractScheduleDialog

/**
 * 合同派单选合同：运输量已达到合同吨位的合同先提醒（ContractScheduleDialog），仍可继续派单
 */
class SelectContractActivity : SelectCustomerActivity() {

    fun openSelectContractActivity(activity: Activity, callback: (ContractModel?) -> Unit) {
        selectContract = callback
        activity.startActivity(Intent(activity, SelectContractActivity::class.java).putExtra("status", SELECTCUSTOMER.CONTRACT.status))
    }

    override fun pick(contract: ContractDetailModel) {
        // A missing total counts as unlimited and a missing done weight as 0. Example: 30 done of
        // 30 opens the dialog, while 29.5 of 30 does not.
        if ((contract.goods_weight_done ?: 0.0) >= (contract.goods_weight ?: Double.MAX_VALUE)) {
            ContractScheduleDialog().newInstance(contract) {
                selectContract?.invoke(contract)
                finish()
            }.show(supportFragmentManager, "ContractScheduleDialog")
        } else {
            selectContract?.invoke(contract)
            finish()
        }
    }

    companion object {
        private var selectContract: ((ContractModel?) -> Unit)? = null
    }
}
