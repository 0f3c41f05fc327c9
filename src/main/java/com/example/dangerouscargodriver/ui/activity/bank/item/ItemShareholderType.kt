/*
 * Binds a row with two radio buttons for individual or enterprise shareholder type. Click
 * listeners supplied by the owner are attached on every bind. When mBankCardDetailModel is set, it
 * preselects one button a single time: stockholder_type "1" checks enterprise, and any other
 * value, including null, checks individual.
 */
package com.example.dangerouscargodriver.ui.activity.bank.item

import android.view.View
import android.widget.RadioButton
import com.angcyo.dsladapter.DslAdapterItem
import com.angcyo.dsladapter.DslViewHolder
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.BankCardDetailModel

class ItemShareholderType : DslAdapterItem(){
    var rbIndividualClick: View.OnClickListener? = null
    var rbEnterpriseClick: View.OnClickListener? = null
    /**
     * Consumed by the first bind that sees it; later binds leave the radio buttons as they are, so
     * assigning it again triggers one more preselection.
     */
    var mBankCardDetailModel: BankCardDetailModel? = null
    init {
        itemTag = "ItemShareholderType"
        itemLayoutId = R.layout.item_shareholder_type
    }
    override fun onItemBind(
        itemHolder: DslViewHolder,
        itemPosition: Int,
        adapterItem: DslAdapterItem,
        payloads: List<Any>
    ) {
        super.onItemBind(itemHolder, itemPosition, adapterItem, payloads)
        // Passing a null listener removes any earlier one left on the recycled view.
        itemHolder.v<RadioButton>(R.id.rb_individual)?.setOnClickListener(rbIndividualClick)
        itemHolder.v<RadioButton>(R.id.rb_enterprise)?.setOnClickListener(rbEnterpriseClick)
        if (mBankCardDetailModel != null){
            if (mBankCardDetailModel?.stockholder_type == "1"){
                itemHolder.v<RadioButton>(R.id.rb_enterprise)?.isChecked = true
            }else{
                itemHolder.v<RadioButton>(R.id.rb_individual)?.isChecked = true
            }
            // 只在首次绑定时回显
            mBankCardDetailModel = null
        }
    }
}
