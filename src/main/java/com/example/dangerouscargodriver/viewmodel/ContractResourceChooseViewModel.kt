/*
 * Holds the ContractResourceModel for the carrier-choice step; the property starts as null, and
 * this class makes no request.
 */
package com.example.dangerouscargodriver.viewmodel

import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.ui.activity.resource.contract.model.ContractResourceModel

/**
 * 合同派单第二步：选择承运方式（自有运力 / 外协承运商）
 */
class ContractResourceChooseViewModel : BaseViewModel() {
    var mContractResourceModel: ContractResourceModel? = null
}
