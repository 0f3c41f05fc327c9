/*
 * Shows each TruckClass as a named cell in a list whose background marks whether it is selected.
 */
package com.example.dangerouscargodriver.ui.activity.resource.cargo

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.TruckClass

class VehicleTypeAdapter : BaseQuickAdapter<TruckClass, BaseViewHolder>(R.layout.item_cargo) {
    override fun convert(holder: BaseViewHolder, item: TruckClass) {
        // The isChick flag chooses the highlighted background; the other drawable marks unselected
        // cells, so changing the flag and notifying redraws the cell.
        holder.setText(R.id.tv_name, item.class_name)
            .setBackgroundResource(
                R.id.tv_name,
                if (item.isChick) R.drawable.bg_lin_job_10 else R.drawable.bg_log_rounded_f7f7f7_10
            )
    }
}
