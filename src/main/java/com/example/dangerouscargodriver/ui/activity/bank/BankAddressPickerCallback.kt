/*
 * Handles a province/city/area pick for a bank card form item: it stores the province and city as
 * the item's address text, refreshes the item's adapter row, then keeps the city name; the area is
 * unused.
 */
package com.example.dangerouscargodriver.ui.activity.bank

import com.example.dangerouscargodriver.bean.address.ProvinceModel
import com.example.dangerouscargodriver.ui.activity.bank.item.ItemBankCardMessage

/**
 * 银行地址选择回调
 */
class BankAddressPickerCallback(
    private val message: ItemBankCardMessage
) : (ProvinceModel?, ProvinceModel?, ProvinceModel?) -> Unit {
    override fun invoke(province: ProvinceModel?, city: ProvinceModel?, area: ProvinceModel?) {
        message.bankAddress = "${province?.name} ${city?.name}" //地址
        message.updateAdapterItem("update_bankAddress")
        message.cityName = city?.name
    }
}
