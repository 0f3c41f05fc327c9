/*
 * Binds the audit-reason row of the staff detail list by restyling the holder's tv_title TextView
 * as a padded, rounded block with red text. The text is the bean's audit_msg after a fixed label.
 * The class implements the four-argument bind callback type, so an instance can stand in wherever
 * that function is expected.
 */
package com.example.dangerouscargodriver.ui.activity.staff

import androidx.core.content.ContextCompat
import com.angcyo.dsladapter.DslAdapterItem
import com.angcyo.dsladapter.DslViewHolder
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.StaffDetailBean
import com.example.dangerouscargodriver.view.addressselector.dp2px

internal class AuditReasonBinder(private val bean: StaffDetailBean) :
    (DslViewHolder, Int, DslAdapterItem, List<Any?>) -> Unit {

    override fun invoke(itemHolder: DslViewHolder,
                        itemPosition: Int,
                        adapterItem: DslAdapterItem,
                        payloads: List<Any?>) {
        // The safe call skips all styling when no TextView is found for tv_title.
        itemHolder.tv(R.id.tv_title)?.apply {
            setBackgroundResource(R.drawable.bg_log_rounded_white_15)
            setPadding(dp2px(15f), dp2px(15f), dp2px(15f), dp2px(15f))
            textSize = 16f
            text = "驳回理由: ${bean.baseInfo.audit_msg}"
            setTextColor(ContextCompat.getColor(context, R.color.color_FF3E2E))
        }
    }
}
