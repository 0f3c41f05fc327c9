/*
 * Submits a top-up of the given amount for wallet id. The response is ignored, and nothing is
 * posted to the page.
 */
package com.example.dangerouscargodriver.viewmodel

import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.ext.request

/**
 * 银行卡钱包充值（后台答未支付）
 */
class MoneyChargeViewModel : BaseViewModel() {
    fun moneyCharge(id: Int?, amount: String) {
        request({ mApi.moneyCharge(mapOf("id" to id, "amount" to amount).getJsonRequestBody()) }, {})
    }
}
