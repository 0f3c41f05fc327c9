/*
 * Contract summary row in the contract details list. setMContractDetailModel stores the model, and
 * the next bind shows the name, the progress percentage, a multi-line content text and the
 * creation time. Without a model, the bind leaves the views as they are.
 */
package com.example.dangerouscargodriver.ui.activity.customer.item

import com.angcyo.dsladapter.DslAdapterItem
import com.angcyo.dsladapter.DslViewHolder
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.ContractDetailModel

/**
 * 合同详情的合同：名称、客户、货物、线路、运输进度
 */
class ItemContractName : DslAdapterItem() {

    private var mContractDetailModel: ContractDetailModel? = null

    init {
        itemLayoutId = R.layout.item_tools_text
    }

    fun setMContractDetailModel(model: ContractDetailModel?) {
        mContractDetailModel = model
    }

    override fun onItemBind(itemHolder: DslViewHolder, itemPosition: Int, adapterItem: DslAdapterItem, payloads: List<Any>) {
        super.onItemBind(itemHolder, itemPosition, adapterItem, payloads)
        val c = mContractDetailModel ?: return
        itemHolder.tv(R.id.tv_title)?.text = c.contract_name
        itemHolder.tv(R.id.tv_status)?.text = "已运${c.percentage ?: 0}%"
        // The client and route lines are left out when their names are null, while the goods and
        // weight lines are always present. Example: a null client and a null route leave just
        // those two lines.
        itemHolder.tv(R.id.tv_content)?.text = listOfNotNull(
            c.client_name?.let { "客户：$it" },
            "货物：${c.goods_name ?: ""} ${c.sg_class_name ?: ""}",
            "运量：${c.goods_weight_done ?: 0}/${c.goods_weight ?: 0}吨",
            c.route_name?.let { "线路：$it ${c.route_from_city ?: ""}-${c.route_to_city ?: ""}" }
        ).joinToString("\n")
        itemHolder.tv(R.id.tv_time)?.text = c.create_time
    }
}
