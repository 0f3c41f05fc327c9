/*
 * Opens the own-capacity picker with no phone filter, so the whole company's capacity is listed.
 */
package com.example.dangerouscargodriver.ui.activity.resource.contract

/**
 * 自有运力派单：企业全部的运力（有绑定车辆的驾驶员）里选一个
 */
class ContractResourceHaveActivity : OwnCapacityActivity() {
    override val phone: String? get() = null
}
