/*
 * Shows one reimbursement approval as a selectable row in a DslAdapter list. The item holds an
 * ExamineApproveModel in data, and onItemBind copies its fields into the layout and draws the
 * selection icon.
 */
package com.example.dangerouscargodriver.ui.activity.reimbursement

import android.widget.ImageView
import android.widget.TextView

import com.angcyo.dsladapter.DslAdapterItem
import com.angcyo.dsladapter.DslViewHolder
import com.blankj.utilcode.util.SizeUtils
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.ExamineApproveModel

class ItemReimbursementBatchPay : DslAdapterItem() {
    var data: ExamineApproveModel? = null

    init {
        itemTag = "ItemReimbursementBatchPay"
        itemLayoutId = R.layout.item_reimbursement_batch_pay
    }

    override fun onItemBind(
        itemHolder: DslViewHolder,
        itemPosition: Int,
        adapterItem: DslAdapterItem,
        payloads: List<Any>
    ) {
        super.onItemBind(itemHolder, itemPosition, adapterItem, payloads)
        // When data is null these texts are left as the reused view last had them.
        data?.let {
            itemHolder.tv(R.id.tv_title)?.text = it.approval_type_name
            itemHolder.tv(R.id.tv_pay_type)?.text = it.pay_type_name
            itemHolder.tv(R.id.tv_time)?.text = it.create_time
            itemHolder.tv(R.id.tv_amount)?.text = "报销金额：${it.total_amount}元"
            itemHolder.tv(R.id.tv_payee)?.text = "收款人姓名：${it.submit_staff_name}"
            itemHolder.tv(R.id.tv_initiator)?.text = "由${it.submit_staff_name}提交"
        }
        // The icon follows the item's own itemIsSelected state at the time of binding.
        itemHolder.img(R.id.iv_image)?.setImageResource(
            if (itemIsSelected) R.mipmap.ic_cb_yes_settled else R.mipmap.ic_cb_no_settled
        )
        // Sets a 10dp gap below this item, converted to pixels for the screen density.
        itemBottomInsert = SizeUtils.dp2px(10f)
    }
}
