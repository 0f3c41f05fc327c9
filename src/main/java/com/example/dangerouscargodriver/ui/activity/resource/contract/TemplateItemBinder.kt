/*
 * Binds the template row. Tapping the name opens SgTemplatePicker, and the sg_template payload
 * shows the chosen template's name and the close control. Closing clears the template, the
 * contract and both addresses in the view model. It then sends reset payloads to the contract,
 * address and cargo rows.
 */
package com.example.dangerouscargodriver.ui.activity.resource.contract

import com.angcyo.dsladapter.DslAdapterItem
import com.angcyo.dsladapter.DslViewHolder
import com.angcyo.dsladapter.containsPayload
import com.angcyo.dsladapter.findItemByTag
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.ext.gone
import com.example.dangerouscargodriver.ext.visible

class TemplateItemBinder(private val activity: ContractResourceActivity) :
    (DslViewHolder, Int, DslAdapterItem, List<Any>) -> Unit {
    override fun invoke(
        itemHolder: DslViewHolder,
        position: Int,
        item: DslAdapterItem,
        payloads: List<Any>,
    ) {

        itemHolder.tv(R.id.tv_template_name)?.setOnClickListener { SgTemplatePicker.show(activity) }
        // Listeners are set again on every bind, so they use the current itemHolder.
        itemHolder.tv(R.id.tv_template_close)?.setOnClickListener {
            activity.mSgTemplateModel = null
            // Restores the default prompt 使用发货模版 and hides the close control until a template is
            // picked again.
            itemHolder.tv(R.id.tv_template_name)?.text = "使用发货模版"
            itemHolder.tv(R.id.tv_template_close)?.gone()
            activity.mViewModel.contract = null
            activity.dslAdapter.findItemByTag("ResourceContract")?.updateAdapterItem("update_remove")
            activity.mViewModel.mHistoryLoadBean = null
            activity.mItemContractResourceAddress.updateAdapterItem("update_reset")
            activity.mViewModel.mHistoryToBean = null
            activity.mItemContractResourceFrom.updateAdapterItem("update_reset")
        }

        if (payloads.containsPayload("sg_template")) {
            itemHolder.tv(R.id.tv_template_name)?.text = activity.mSgTemplateModel?.sg_template_name
            itemHolder.tv(R.id.tv_template_close)?.visible()
        }
    }
}
