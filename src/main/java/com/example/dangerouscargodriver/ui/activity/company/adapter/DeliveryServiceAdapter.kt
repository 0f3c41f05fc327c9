/*
 * Shows each SgClass as a text chip whose background shows its isChick flag.
 */
package com.example.dangerouscargodriver.ui.activity.company.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.SgClass

class DeliveryServiceAdapter :
    BaseQuickAdapter<SgClass, BaseViewHolder>(R.layout.item_delivery) {
    override fun convert(holder: BaseViewHolder, item: SgClass) {
        // isChick true selects bg_lin_job_10 and false selects bg_log_rounded_f7f7f7_10. The flag
        // is read only on bind, so a toggled flag shows only after the row is notified and
        // rebound.
        holder.setText(R.id.tv_text, item.class_name)
            .setBackgroundResource(
                R.id.tv_text,
                if (item.isChick) R.drawable.bg_lin_job_10 else R.drawable.bg_log_rounded_f7f7f7_10
            )
    }
}
