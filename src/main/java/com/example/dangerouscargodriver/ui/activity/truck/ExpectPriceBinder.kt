/*
 * Binds the only row of the freight section. It pads ll_root on all four sides, applies the
 * bg_log_rounded_white_15 background, and shows a price with its unit, or "-", under 期望运价.
 */
package com.example.dangerouscargodriver.ui.activity.truck

import android.widget.LinearLayout
import com.angcyo.dsladapter.DslAdapterItem
import com.angcyo.dsladapter.DslViewHolder
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.TruckSourceModel
import com.example.dangerouscargodriver.view.addressselector.dp2px

/**
 * Content : 期望运价绑定者
 */
class ExpectPriceBinder(
    private val model: TruckSourceModel
) : Function4<DslViewHolder, Int, DslAdapterItem, List<Any?>, Unit> {
    override fun invoke(
        itemHolder: DslViewHolder,
        itemPosition: Int,
        item: DslAdapterItem,
        payloads: List<Any?>
    ) {
        itemHolder.v<LinearLayout>(R.id.ll_root)?.run {
            setPadding(
                dp2px(this, 10f).toInt(),
                dp2px(this, 15f).toInt(),
                dp2px(this, 10f).toInt(),
                dp2px(this, 15f).toInt()
            )
            setBackgroundResource(R.drawable.bg_log_rounded_white_15)
        }
        itemHolder.tv(R.id.tv_title)?.run {
            text = "期望运价"
        }
        // expectPrice must parse as a whole number above 0. For example, "500" gives 500元/吨, or
        // 500元/车 when unit is 1. Null, "0" and "-3" all show "-", and so does "500.5", because
        // toIntOrNull returns null for it.
        if ((model.expectPrice?.toIntOrNull() ?: 0) > 0) {
            itemHolder.tv(R.id.tv_content)?.run {
                // Any unit value other than 1 is shown as per tonne (吨).
                text =
                    "${model.expectPrice}元/${if (model.unit != 1) "吨" else "车"}"
            }
        } else {
            itemHolder.tv(R.id.tv_content)?.run {
                text = "-"
            }
        }
    }
}
