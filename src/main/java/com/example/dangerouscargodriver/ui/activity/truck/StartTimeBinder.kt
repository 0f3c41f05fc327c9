/*
 * Binds the departure-time row that ends the vehicle card. It gives ll_root side and bottom
 * padding and the bg_log_rounded_white_button_15 background, and shows startTime as is under 发车时间.
 */
package com.example.dangerouscargodriver.ui.activity.truck

import android.widget.LinearLayout
import com.angcyo.dsladapter.DslAdapterItem
import com.angcyo.dsladapter.DslViewHolder
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.TruckSourceModel
import com.example.dangerouscargodriver.view.addressselector.dp2px

/**
 * Content : 发车时间绑定者
 */
class StartTimeBinder(
    private val model: TruckSourceModel,
) : Function4<DslViewHolder, Int, DslAdapterItem, List<Any?>, Unit> {
    override fun invoke(
        itemHolder: DslViewHolder,
        itemPosition: Int,
        item: DslAdapterItem,
        payloads: List<Any?>
    ) {
        itemHolder.v<LinearLayout>(R.id.ll_root)?.run {
            // Top padding is 0 because the gap above this row comes from the tonnage row's white
            // bottom inset, which the activity sets on that item.
            setPadding(
                dp2px(this, 10f).toInt(),
                0,
                dp2px(this, 10f).toInt(),
                dp2px(this, 15f).toInt()
            )
            setBackgroundResource(R.drawable.bg_log_rounded_white_button_15)
        }
        itemHolder.tv(R.id.tv_title)?.run {
            text = "发车时间"
        }
        itemHolder.tv(R.id.tv_content)?.run {
            text = model.startTime
        }
    }
}
