/*
 * Binds the contract row of the order form. Each bind sets click handlers on the contract name and
 * assignor fields, then applies whichever string payloads the activity sent through
 * updateAdapterItem. The contract name opens the contract picker with a ContractSelectCallback
 * that holds this same row. The assignor field shows the activity's shared
 * OrderAssignorBottomDialog. Displayed values are read from the activity's view model, not from
 * the item.
 */
package com.example.dangerouscargodriver.ui.activity.resource.contract

import com.angcyo.dsladapter.DslAdapterItem
import com.angcyo.dsladapter.DslViewHolder
import com.angcyo.dsladapter.containsPayload
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.ext.gone
import com.example.dangerouscargodriver.ext.visible
import com.example.dangerouscargodriver.ui.activity.customer.SelectContractActivity

class ContractItemBinder(
    private val activity: ContractResourceActivity,
    private val item: DslAdapterItem,
) :
    (DslViewHolder, Int, DslAdapterItem, List<Any>) -> Unit {
    override fun invoke(
        itemHolder: DslViewHolder,
        position: Int,
        adapterItem: DslAdapterItem,
        payloads: List<Any>,
    ) {
        itemHolder.tv(R.id.tv_contract_name)?.setOnClickListener {
            // The callback is given this row's item, so it can send update_contract back to the
            // same row once a contract is chosen.
            SelectContractActivity().openSelectContractActivity(activity,
                ContractSelectCallback(activity, item))
        }
        itemHolder.tv(R.id.tv_assignor)?.setOnClickListener {

            activity.dialog.show(activity.supportFragmentManager, "OrderAssignorBottomDialog")

        }
        // update_contract is checked on its own, so it can arrive together with one of the
        // payloads in the chain below.
        if (payloads.containsPayload("update_contract")) {
            itemHolder.tv(R.id.tv_contract_name)?.text = activity.mViewModel.contract?.contract_name
        }

        // Only the first matching payload in this chain is applied per bind.
        if (payloads.containsPayload("update_ll_assignor_visible")) {
            itemHolder.view(R.id.ll_assignor)?.visible()

        } else if (payloads.containsPayload("update_ll_assignor_gone")) {
            itemHolder.view(R.id.ll_assignor)?.gone()
        } else if (payloads.containsPayload("update_tv_assignor")) {
            // mOrderAssignor 0 shows the current-account label; any other value shows the
            // enterprise-staff label.
            itemHolder.tv(R.id.tv_assignor)?.text =
                if (activity.mViewModel.mOrderAssignor == 0) "当前账号" else "企业人员账号"
        } else if (payloads.containsPayload("update_remove")) {
            // Sent by TemplateItemBinder when a template is cleared; it empties the shown contract
            // name.
            itemHolder.tv(R.id.tv_contract_name)?.text = null
        }
    }
}
