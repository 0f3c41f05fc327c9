/*
 * Binds each TruckTradingModel to an item_job_posting row in a quick-adapter list. The title is
 * the truck class or the brand, followed by the price in a highlight colour. Description and
 * contact are copied straight into the row, and an age line is shown only for a positive age. The
 * address falls back from town to city to province, then to a dash.
 */
package com.example.dangerouscargodriver.ui.fragment.home.adapter

import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.drake.spannable.addSpan
import com.drake.spannable.setSpan
import com.drake.spannable.span.HighlightSpan
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.TruckTradingModel
import com.example.dangerouscargodriver.utils.dlcIsNotEmpty

/**
 * 车辆转让状态列表
 */
class VehicleSaleStatusListAdapter :BaseQuickAdapter<TruckTradingModel, BaseViewHolder>(R.layout.item_job_posting){
    override fun convert(holder: BaseViewHolder, item: TruckTradingModel) {
        // A trading_class_id of 1 titles the row by brand, and any other id titles it by truck
        // class.
        val vehicleType = if (item.trading_class_id != 1){
            item.truck_class
        }else{
            item.brand
        }
        // If the chosen title is null, the safe call leaves the whole text null, so no price is
        // shown either.
        holder.setText(R.id.tv_professional,vehicleType?.addSpan(("  ·  ${item.price}").setSpan(HighlightSpan(ContextCompat.getColor(context,R.color.color_FF7F2F)))))
            .setText(R.id.tv_description,item.describe)
            .setText(R.id.tv_contact_name,item.contacts)
            .setGone(R.id.tv_corporation,(item.age?:0)<=0).setText(R.id.tv_corporation,"年限："+if ((item.age?:0)>0)"${item.age}年" else "新车").run {
                val address = StringBuilder()
                // When a town is present it is joined to the city as "city-town", even if the city
                // itself is empty.
                if (dlcIsNotEmpty(item.town_name)) {
                    address.append(item.city_name).append("-").append(item.town_name)
                } else if (dlcIsNotEmpty(item.city_name)) {
                    address.append(item.city_name)
                } else if (dlcIsNotEmpty(item.province_name)) {
                    address.append(item.province_name)
                } else {
                    address.append("-")
                }
                setText(R.id.tv_address,address.toString())
            }
    }
}
