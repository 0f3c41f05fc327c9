/*
 * Card item for the enterprise-join success page. The page sets type and
 * mSettledSuccessPromptModel, and onItemBind reads company_data from the model to fill the name,
 * type label, city and join order. A missing model or company_data leaves the text fields blank,
 * and the type label still shows.
 */
package com.example.dangerouscargodriver.ui.activity.successful

import com.angcyo.dsladapter.DslAdapterItem
import com.angcyo.dsladapter.DslViewHolder
import com.blankj.utilcode.util.SizeUtils
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.SettledSuccessPromptModel

/**
 * 企业入驻成功页：入驻企业的信息（名称、类型、所在城市、第几家入驻）
 */
class ItemEnterpriseInformation : DslAdapterItem() {

    //入驻类型：EnterSuccessfulActivity.CORPORATION 运输/货代，CHEMICALENGINEERING 化工
    var type: String? = null

    var mSettledSuccessPromptModel: SettledSuccessPromptModel? = null

    init {
        itemTag = "ItemEnterpriseInformation"
        itemLayoutId = R.layout.item_enterprise_information
        // The 10 dp gap below the card is converted to pixels once, at construction.
        itemBottomInsert = SizeUtils.dp2px(10f)
    }

    override fun onItemBind(
        itemHolder: DslViewHolder,
        itemPosition: Int,
        adapterItem: DslAdapterItem,
        payloads: List<Any>
    ) {
        super.onItemBind(itemHolder, itemPosition, adapterItem, payloads)
        val data = mSettledSuccessPromptModel?.company_data
        itemHolder.tv(R.id.tv_company_name)?.text = data?.co_name ?: ""
        // A null or unknown type falls back to the generic "企业" label.
        itemHolder.tv(R.id.tv_company_type)?.text = when (type) {
            EnterSuccessfulActivity.CORPORATION -> "运输/货代企业"
            EnterSuccessfulActivity.CHEMICALENGINEERING -> "化工企业"
            else -> "企业"
        }
        itemHolder.tv(R.id.tv_city)?.text = data?.city_name ?: ""
        // Only a positive co_number is shown, so 12 gives "第12家". Zero, a negative value or null
        // leaves the field blank.
        itemHolder.tv(R.id.tv_number)?.text = data?.co_number?.takeIf { it > 0 }?.let { "第${it}家" } ?: ""
    }
}
