/*
 * Binds one unloading-address entry: the area name is shown with commas turned into spaces, or a
 * prompt when it is empty, and the detail address is shown only when present.
 */
package com.example.dangerouscargodriver.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.HistoryLoadBean

class ReceivingInformationAdapter :
    BaseQuickAdapter<HistoryLoadBean?, BaseViewHolder>(R.layout.item_add_end_dispatch_address) {
    override fun convert(holder: BaseViewHolder, item: HistoryLoadBean?) {
        // For example, "a,b,c" is shown as "a b c".
        val tvArea =  if (item?.area_name.isNullOrEmpty())"*请填写卸货地"  else item?.area_name?.replace(",", " ")
        holder.setText(R.id.edEndStation, tvArea)
            .setGone(R.id.tv_delete, itemCount <= 1)
        if (!item?.area_info.isNullOrEmpty()){
            holder.setText(R.id.edEndDetailAddress, item?.area_info).setGone(R.id.edEndDetailAddress, false)
        }else{
            holder.setGone(R.id.edEndDetailAddress, true)
        }
    }
}
