/*
 * Binds the contact row that opens the 更多信息 section. It gives ll_root top and side padding and the
 * same bg_log_rounded_white_top_top_15 background as the plate row, and shows the model's contact
 * under 联系人.
 */
package com.example.dangerouscargodriver.ui.activity.truck

import android.widget.LinearLayout
import com.angcyo.dsladapter.DslAdapterItem
import com.angcyo.dsladapter.DslViewHolder
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.TruckSourceModel
import com.example.dangerouscargodriver.view.addressselector.dp2px

/**
 * Content : 联系人绑定者
 */
class ContactBinder(
    private val model: TruckSourceModel
): Function4<DslViewHolder, Int, DslAdapterItem, List<Any?>, Unit> {
    override fun invoke(
        itemHolder: DslViewHolder,
        itemPosition: Int,
        item: DslAdapterItem,
        payloads: List<Any?>
    ) {
        itemHolder.v<LinearLayout>(R.id.ll_root)?.run {
            // Bottom padding is 0 so that TruckNumberBinder's row, which has bottom padding but no
            // top padding, can follow directly and close the section.
            setPadding(
                dp2px(this, 10f).toInt(),
                dp2px(this, 15f).toInt(),
                dp2px(this, 10f).toInt(),
                0
            )
            setBackgroundResource(R.drawable.bg_log_rounded_white_top_top_15)
        }
        itemHolder.tv(R.id.tv_title)?.run {
            text = "联系人"
        }
        itemHolder.tv(R.id.tv_content)?.run {
            // contact is written as is, with no "-" fallback like the type and category rows have.
            text = model.contact
        }
    }
}
