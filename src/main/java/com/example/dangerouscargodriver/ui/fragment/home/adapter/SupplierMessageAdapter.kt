/*
 * Binds qualification rows as label and value, with a full-width colon appended to each title.
 */
package com.example.dangerouscargodriver.ui.fragment.home.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.PortalQualificationsModel

class SupplierMessageAdapter :
    BaseQuickAdapter<PortalQualificationsModel, BaseViewHolder>(R.layout.item_supplier_message) {

    override fun convert(holder: BaseViewHolder, item: PortalQualificationsModel) {
        holder.setText(R.id.tv_title, item.title + "：")?.setText(R.id.tv_content, item.content)
    }

}
