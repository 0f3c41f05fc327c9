/*
 * Binds each CompanyRoom to an item_accommodation row, showing its room class, its count labelled
 * 数量 with unit 个, and its price labelled 收费 in 元 per day.
 */
package com.example.dangerouscargodriver.ui.activity.company.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.CompanyRoom

//住宿
class AccommodationAdapter :
    BaseQuickAdapter<CompanyRoom, BaseViewHolder>(R.layout.item_accommodation) {
    override fun convert(holder: BaseViewHolder, item: CompanyRoom) {
        holder.setText(R.id.tv_type, item.room_class)
            .setText(R.id.tv_number, "数量：${item.room_count}个")
            .setText(R.id.tv_money, "收费：${item.room_price}元/天")
    }

}
