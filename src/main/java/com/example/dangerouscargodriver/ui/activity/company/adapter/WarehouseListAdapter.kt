/*
 * Binds each WarehouseListModel row of item_warehouse_list, showing its class, area and type as
 * text.
 */
package com.example.dangerouscargodriver.ui.activity.company.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.WarehouseListModel

class WarehouseListAdapter : BaseQuickAdapter<WarehouseListModel, BaseViewHolder>(R.layout.item_warehouse_list) {
    override fun convert(holder: BaseViewHolder, item: WarehouseListModel) {
        // Fixed suffixes are appended to the raw values. For example, class "1" is shown as "1类仓库"
        // and area "50" is shown as "50吨".
        holder.setText(R.id.tv_sort,item.warehousing_class+"类仓库")
            .setText(R.id.tv_square_meter,item.warehousing_area+"吨")
            .setText(R.id.tv_type, item.warehousing_type)
    }

}
