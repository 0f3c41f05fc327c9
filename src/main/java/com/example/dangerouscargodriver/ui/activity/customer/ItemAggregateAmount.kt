/*
 * List item that shows "合同订单 共N单". N is the count field of the paginated order data placed in data
 * before binding.
 */
package com.example.dangerouscargodriver.ui.activity.customer

import com.angcyo.dsladapter.DslAdapterItem
import com.angcyo.dsladapter.DslViewHolder
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.BaseRefreshData
import com.example.dangerouscargodriver.bean.OrderListBean
import com.example.dangerouscargodriver.net.BasePagination

/**
 * 合同详情的订单合计：这份合同的订单数
 */
class ItemAggregateAmount : DslAdapterItem() {

    var data: BaseRefreshData<BasePagination<OrderListBean>>? = null

    init {
        itemLayoutId = R.layout.item_aggregate_amount
    }

    override fun onItemBind(itemHolder: DslViewHolder, itemPosition: Int, adapterItem: DslAdapterItem, payloads: List<Any>) {
        super.onItemBind(itemHolder, itemPosition, adapterItem, payloads)
        // N is 0 when data, its inner data or its count is null. A new value shows only after the
        // item is bound again.
        itemHolder.tv(R.id.tv_amount)?.text = "合同订单 共${data?.data?.count ?: 0}单"
    }
}
