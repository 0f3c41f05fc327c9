/*
 * Fills the header item of an approval detail with the approval type name, a line naming the
 * submitter with the request number, and a status label whose text and rounded background both
 * follow approval_status_id.
 */
package com.example.dangerouscargodriver.ui.activity.reimbursement

import com.angcyo.dsladapter.DslAdapterItem
import com.angcyo.dsladapter.DslViewHolder
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.ApprovalDetailModel

internal class ApprovalTitleItemRenderer(private val model: ApprovalDetailModel) :
    (DslViewHolder, Int, DslAdapterItem, List<Any>) -> Unit {
    override fun invoke(
        itemHolder: DslViewHolder,
        itemPosition: Int,
        adapterItem: DslAdapterItem,
        payloads: List<Any>
    ) {
        itemHolder.tv(R.id.tv_title)?.text = model.approval_type_name

        itemHolder.tv(R.id.tv_content)?.text =
            "${model.submit_staff_name}提交（审批编号${model.request_no}）"

        // Status 1 reads as in progress, 2 as rejected, 3 as approved and 4 as revoked; any other
        // id leaves the label empty.
        itemHolder.tv(R.id.tv_status)?.text = when (model.approval_status_id) {
            1 -> "审批中"
            2 -> "已驳回"
            3 -> "已通过"
            4 -> "已撤销"
            else -> ""
        }

        // The background choice differs from the text choice: status 4 and any unknown id share
        // the same fallback drawable.
        itemHolder.tv(R.id.tv_status)?.setBackgroundResource(
            when (model.approval_status_id) {
                1 -> R.drawable.bg_log_rounded_left_5576fa_5
                2 -> R.drawable.bg_log_rounded_left_ff3e2e_5
                3 -> R.drawable.bg_log_rounded_left_42d887_5
                else -> R.drawable.bg_log_rounded_left_a0a0a0_5
            }
        )

    }
}
