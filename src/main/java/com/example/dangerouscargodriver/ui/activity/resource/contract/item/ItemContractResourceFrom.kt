/*
 * Dsladapter row that shows the cargo summary and the loading time, and forwards taps on each to
 * callbacks. A "update_reset" payload drops the cargo entry. `timeData` is not reset.
 */
package com.example.dangerouscargodriver.ui.activity.resource.contract.item

import com.angcyo.dsladapter.DslAdapterItem
import com.angcyo.dsladapter.DslViewHolder
import com.angcyo.dsladapter.containsPayload
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.event.CargoEventModel

/**
 * 合同派单的货物信息与装货时间：点各自一行去选；"update_reset" 清空货物
 */
class ItemContractResourceFrom : DslAdapterItem() {

    var mCargoEventModel: CargoEventModel? = null
    var timeData: String? = null //装货时间的显示文字
    var tvCategoryClick: (() -> Unit)? = null
    var tvTimeClick: (() -> Unit)? = null

    init {
        itemLayoutId = R.layout.item_contract_resource_from
    }

    override fun onItemBind(itemHolder: DslViewHolder, itemPosition: Int, adapterItem: DslAdapterItem, payloads: List<Any>) {
        super.onItemBind(itemHolder, itemPosition, adapterItem, payloads)
        // The cargo is cleared before the text is rendered, so a reset re-bind shows an empty
        // category line.
        if (payloads.containsPayload("update_reset")) mCargoEventModel = null
        itemHolder.click(R.id.tv_category) { tvCategoryClick?.invoke() }
        itemHolder.click(R.id.tv_time) { tvTimeClick?.invoke() }
        // Joins goods name, class name and weight with tons, skipping nulls. For example goods
        // "X", no class and weight "5" give "X 5吨". A null model leaves the text empty.
        itemHolder.tv(R.id.tv_category)?.text = mCargoEventModel?.let {
            listOfNotNull(it.goods?.goods_name, it.sg_class?.class_name, it.sg_weight?.let { w -> "${w}吨" }).joinToString(" ")
        }
        itemHolder.tv(R.id.tv_time)?.text = timeData
    }
}
