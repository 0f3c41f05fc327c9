/*
 * Shows each string as one row of text; the content and order come entirely from the list the
 * adapter is given.
 */
package com.example.dangerouscargodriver.ui.activity.company.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.dangerouscargodriver.R

//门户设施服务里的一段文字
class PortalTruckTextAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_delivery) {
    override fun convert(holder: BaseViewHolder, item: String) {
        holder.setText(R.id.tv_text, item)
    }
}
