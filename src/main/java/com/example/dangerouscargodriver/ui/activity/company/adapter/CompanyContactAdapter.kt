/*
 * Shows each company contact as one line of text, with the name and phone joined by two spaces.
 */
package com.example.dangerouscargodriver.ui.activity.company.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.CompanyContactModel

class CompanyContactAdapter :
    BaseQuickAdapter<CompanyContactModel, BaseViewHolder>(R.layout.item_company_contact) {
    override fun convert(holder: BaseViewHolder, item: CompanyContactModel) {
        // If name or phone is null, Kotlin string concatenation writes it as "null" instead of
        // failing.
        holder.setText(R.id.tv_contact, item.name + "  " + item.phone)
    }
}
