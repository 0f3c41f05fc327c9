/*
 * Shows the audit_msg of the assigned StaffDetailBean in a list row built from
 * item_grounds_for_rejection, with a 10dp bottom inset; the caller sets mStaffDetailBean before
 * the adapter binds the row.
 */
package com.example.dangerouscargodriver.ui.activity.personal

import com.angcyo.dsladapter.DslAdapterItem
import com.angcyo.dsladapter.DslViewHolder
import com.blankj.utilcode.util.SizeUtils
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.StaffDetailBean

/**
 * 驳回原因
 */
class ItemGroundsForRejection: DslAdapterItem() {
    var mStaffDetailBean: StaffDetailBean? =null
    init {
        itemTag = "ItemGroundsForRejection"
        itemLayoutId= R.layout.item_grounds_for_rejection
        itemBottomInsert = SizeUtils.dp2px(10f)//设置底部间距呼吸感
    }

    override fun onItemBind(
        itemHolder: DslViewHolder,
        itemPosition: Int,
        adapterItem: DslAdapterItem,
        payloads: List<Any>
    ) {
        // If the bean or its baseInfo is null, the reason text is set to null, which clears it.
        itemHolder.tv(R.id.tv_reason)?.text = mStaffDetailBean?.baseInfo?.audit_msg
    }
}
