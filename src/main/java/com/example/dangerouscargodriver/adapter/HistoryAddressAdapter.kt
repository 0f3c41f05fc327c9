/*
 * Shows history items in two layouts chosen by itemType: 1 is a route with from and to addresses,
 * 2 is a single address. Both layouts are registered in init before any binding.
 */
package com.example.dangerouscargodriver.adapter

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.HistoryLoadBean
import com.example.dangerouscargodriver.utils.dlcIsNotEmpty

/**
 * @Description: 历史路线（类型1）与历史地址（类型2）
 */
class HistoryAddressAdapter : BaseMultiItemQuickAdapter<HistoryLoadBean, BaseViewHolder>() {
    init {
        addItemType(1, R.layout.item_history_route)
        addItemType(2, R.layout.item_history_address_new)
    }

    override fun convert(holder: BaseViewHolder, item: HistoryLoadBean) {
        when (item.itemType) {
            1 -> {
                // Each detail line falls back to a fixed no-detail text when its info is empty.
                holder.setText(R.id.tv_from_address, item.from_name)
                    .setText(
                        R.id.tv_from_info,
                        if (item.from_info.dlcIsNotEmpty()) item.from_info else "无详细地址"
                    )
                    .setText(R.id.tv_to_address, item.to_name)
                    .setText(
                        R.id.tv_to_info,
                        if (item.to_info.dlcIsNotEmpty()) item.to_info else "无详细地址"
                    )
            }
            2 -> {
                // Name and info fall back separately: from first, then to. For example, from_name
                // "A", empty from_info and to_info "B" shows "A" with "B"; if both infos are empty
                // the no-detail text is shown.
                holder.setText(R.id.tv_address, if (item.from_name.dlcIsNotEmpty()) item.from_name else item.to_name)
                    .setText(R.id.tv_info,
                        if (item.from_info.dlcIsNotEmpty()) item.from_info else
                            if (item.to_info.dlcIsNotEmpty())item.to_info
                            else  "无详细地址")
            }
        }

    }
}
