/*
 * Receives the contract picked in SelectContractActivity for the contract row and spreads it
 * across the form. Each route phone decides whether a loading or discharge address is rebuilt from
 * the contract and posted to shippersMessageEvent or consigneeEvent, and the activity's observers
 * apply those events. The callback then stores the contract on the view model and refreshes the
 * row it was made for. Last, it replaces the cargo model with only the contract's goods and class,
 * so no weight or volume is set.
 */
package com.example.dangerouscargodriver.ui.activity.resource.contract

import com.angcyo.dsladapter.DslAdapterItem
import com.blankj.utilcode.util.GsonUtils
import com.example.dangerouscargodriver.bean.ContractModel
import com.example.dangerouscargodriver.bean.HazardousGoodsModel
import com.example.dangerouscargodriver.bean.HistoryLoadBean
import com.example.dangerouscargodriver.bean.SgClass
import com.example.dangerouscargodriver.bean.event.CargoEventModel
import com.example.dangerouscargodriver.eventViewModel
import com.example.dangerouscargodriver.ext.logd
import com.example.dangerouscargodriver.utils.dlcIsNotEmpty

class ContractSelectCallback(
    private val activity: ContractResourceActivity,
    private val dslItem: DslAdapterItem,
) : (
    ContractModel?,
) -> Unit {
    override fun invoke(model: ContractModel?) {
        logd("选择的合同信息 ${GsonUtils.toJson(model)}")
        // Each side is rebuilt only when its phone is present; otherwise the address already
        // chosen stays.
        if (model?.route_from_phone.dlcIsNotEmpty()) {
            eventViewModel.shippersMessageEvent.value = HistoryLoadBean().apply {
                contact = model?.route_from_contact
                phone = model?.route_from_phone
                // Ids are joined with commas and names with spaces, in the same format
                // ContractResourceActivity uses for a selected contract.
                area_id = "${model?.route_from_province_id},${model?.route_from_city_id},${model?.route_from_town_id}"
                area_name = "${model?.route_from_province} ${model?.route_from_city} ${model?.route_from_town}"
            }
        }
        if (model?.route_to_phone.dlcIsNotEmpty()) {
            eventViewModel.consigneeEvent.value = mapOf(Pair(0, HistoryLoadBean().apply {
                contact = model?.route_to_contact
                phone = model?.route_to_phone
                area_id = "${model?.route_to_province_id},${model?.route_to_city_id},${model?.route_to_town_id}"
                area_name = "${model?.route_to_province} ${model?.route_to_city} ${model?.route_to_town}"
            }))
        }

        activity.mViewModel.contract = model
        dslItem.updateAdapterItem("update_contract")
        // The whole CargoEventModel is replaced, which drops any weight or volume entered earlier.
        activity.mItemContractResourceFrom.mCargoEventModel = CargoEventModel().apply {
            this.goods = HazardousGoodsModel().apply {
                goods_id = model?.goods_id
                goods_name = model?.goods_name
            }
            sg_class = SgClass().apply {
                class_id = model?.sg_class_id
                class_name = model?.sg_class_name
            }
        }
        activity.mItemContractResourceFrom.updateAdapterItem("update_cargo_model")
    }

}
