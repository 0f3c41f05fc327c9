/*
 * A form item whose title, scope text and approved-operation row depend on companyClass. The page
 * stores the chosen business class and an optional echoed record in public fields, and supplies
 * the scope click through the setter. Everything except the introduction is redrawn on every bind;
 * the introduction text is set only for the update_CompanySettledBean payload.
 */
package com.example.dangerouscargodriver.ui.activity.platform.chemical

import com.angcyo.dsladapter.DslAdapterItem
import com.angcyo.dsladapter.DslViewHolder
import com.angcyo.dsladapter.containsPayload
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.CompanyDetailsModel
import com.example.dangerouscargodriver.bean.CompanySettledBean
import com.example.dangerouscargodriver.bean.SgClass

/**
 * 化工/危废企业入驻的经营信息：营运范围（化工生产 10）或处置类别（其它类型），核准经营（危废处置 12 才有），企业简介。
 */
class RangeIntroductionItem : DslAdapterItem() {
    var companyClass: SgClass? = null
    var businessClassId: String? = null
    var businessClassName: String? = null
    var mCompanySettledBean: CompanySettledBean? = null
    var mCompanyDetailsModel: CompanyDetailsModel? = null

    private var tvScopeOfOperation: (() -> Unit)? = null

    init {
        itemTag = "RangeIntroductionItem"
        itemLayoutId = R.layout.item_range_introduction
    }

    fun setTvScopeOfOperationChick(action: () -> Unit) {
        tvScopeOfOperation = action
    }

    override fun onItemBind(itemHolder: DslViewHolder, itemPosition: Int, adapterItem: DslAdapterItem, payloads: List<Any>) {
        super.onItemBind(itemHolder, itemPosition, adapterItem, payloads)
        // For example, class 10 titles the field 营运范围, while 11, 12, 13 or a null class shows
        // 处置类别.
        itemHolder.tv(R.id.tv_scope_title)?.text = if (companyClass?.class_id == 10) "营运范围" else "处置类别"
        itemHolder.tv(R.id.tv_scope_of_operation)?.text = businessClassName
        // The listener calls whatever action is stored at click time, so setting it after the
        // first bind still works.
        itemHolder.tv(R.id.tv_scope_of_operation)?.setOnClickListener { tvScopeOfOperation?.invoke() }
        itemHolder.view(R.id.ll_approved_operation)?.visibility =
            if (companyClass?.class_id == 12) android.view.View.VISIBLE else android.view.View.GONE
        if (payloads.containsPayload("update_CompanySettledBean")) {
            // A null bean clears the introduction when this payload arrives; without the payload,
            // typed text survives rebinds.
            itemHolder.et(R.id.et_introduction)?.setText(mCompanySettledBean?.companyDesc)
        }
    }
}
