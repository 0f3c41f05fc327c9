/*
 * Lists nearby places with their name and distance in km, and picks each row's icon from the type
 * string given at construction. For traffic_area and supporting_area the icon depends on row
 * position, so the list order decides which icon each entry gets.
 */
package com.example.dangerouscargodriver.ui.activity.company.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.CompanyAreaModel

//周边模块Adapter
class PeripheralAdapter(var type: String) :
    BaseQuickAdapter<CompanyAreaModel, BaseViewHolder>(R.layout.item_peripheral) {
    override fun convert(holder: BaseViewHolder, item: CompanyAreaModel) {
        holder.setText(R.id.tv_title, item.name)
            .setText(R.id.tv_content, "${item.distance}km")
        // Only these three type values set an icon; any other type leaves whatever icon the layout
        // or the recycled holder already has.
        when (type) {
            "traffic_area" -> {
                // For traffic rows, position 0 shows the airport icon, 1 the train icon, and 2 or
                // later the expressway icon. scenic_area always uses expressway.
                when (holder.layoutPosition) {
                    0 -> holder.setImageResource(R.id.iv_image, R.mipmap.ic_airport)
                    1 -> holder.setImageResource(R.id.iv_image, R.mipmap.ic_train)
                    else -> holder.setImageResource(R.id.iv_image, R.mipmap.ic_expressway)
                }
            }

            "scenic_area" -> holder.setImageResource(R.id.iv_image, R.mipmap.ic_expressway)

            "supporting_area" -> {
                // For supporting rows, position 0 shows the gas station icon, 1 the maintenance
                // shop icon, and any later position the parking lot icon.
                when (holder.layoutPosition) {
                    0 -> holder.setImageResource(R.id.iv_image, R.mipmap.ic_gas_station)
                    1 -> holder.setImageResource(R.id.iv_image, R.mipmap.ic_maintenance_shop)
                    else -> holder.setImageResource(R.id.iv_image, R.mipmap.ic_parking_lot)
                }
            }
        }
    }
}
