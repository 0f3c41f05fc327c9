/*
 * Shows each SgClass service type as an item_text chip whose background is chosen by isChick. The
 * binding matches DeliveryServiceAdapter but uses a different layout.
 */
package com.example.dangerouscargodriver.ui.activity.company.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.SgClass

//服务类型
class ServiceTypeAdapter :
    BaseQuickAdapter<SgClass, BaseViewHolder>(R.layout.item_text) {
    override fun convert(holder: BaseViewHolder, item: SgClass) {
        // The background is set for both flag values on every bind, so a recycled chip doesn't
        // keep the selected look.
        holder.setText(R.id.tv_text, item.class_name)
            .setBackgroundResource(
                R.id.tv_text,
                if (item.isChick) R.drawable.bg_lin_job_10 else R.drawable.bg_log_rounded_f7f7f7_10
            )
    }

}
