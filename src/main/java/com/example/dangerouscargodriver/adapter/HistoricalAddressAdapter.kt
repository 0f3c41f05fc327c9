/*
 * Binds history addresses into rows showing company, contact with phone, and area. The type flag
 * decides whether the company line can appear at all.
 */
package com.example.dangerouscargodriver.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.HistoryLoadBean
import com.example.dangerouscargodriver.ext.maximumLengthEllipsizeEnd
import com.example.dangerouscargodriver.utils.DlcTextUtils
import com.example.dangerouscargodriver.utils.dlcIsEmpty

/**
 * @Description: 历史地址
 */
class HistoricalAddressAdapter(var type :Boolean) :
    BaseQuickAdapter<HistoryLoadBean, BaseViewHolder>(R.layout.item_history_address) {
    override fun convert(holder: BaseViewHolder, item: HistoryLoadBean) {

        // Company is cut by maximumLengthEllipsizeEnd(6); without a contact only the phone is
        // shown, otherwise contact, two spaces, then phone.
        holder.setText(R.id.tvshipperBankName, item.company?.maximumLengthEllipsizeEnd(6))
            .setText(
                R.id.tvPhone, if(DlcTextUtils().isEmpty(item.contact)) item.phone else item.contact + "  " + item.phone
            )
            .setText(R.id.tvshipperAddress, item.area_info)
            .setGone(R.id.tvshipperAddress,item.area_info.dlcIsEmpty())
        // With type false the company line is always hidden; with true it hides only when the
        // company is empty.
        if(!type){
            holder.setGone(R.id.tvshipperBankName,true)
        }else{
            holder.setGone(R.id.tvshipperBankName, DlcTextUtils().isEmpty(item.company))
        }

    }
}
