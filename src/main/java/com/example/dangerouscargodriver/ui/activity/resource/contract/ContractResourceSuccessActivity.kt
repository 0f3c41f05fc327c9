/*
 * Reuses the dispatch success screen and changes only its message text.
 */
package com.example.dangerouscargodriver.ui.activity.resource.contract

import com.example.dangerouscargodriver.ui.activity.resource.dispatch.own.DispatchSuccessActivity

/**
 * 合同派单成功
 */
class ContractResourceSuccessActivity : DispatchSuccessActivity() {
    override val content = "合同派单成功，订单已进入订单列表"
}
