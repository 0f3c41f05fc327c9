/*
 * Binds the plate-number row, which is the first row of the vehicle card when it is present. It
 * pads ll_root on the top and sides, applies the bg_log_rounded_white_top_top_15 background, and
 * shows truckNo under 车牌号.
 */
package com.example.dangerouscargodriver.ui.activity.truck

import android.widget.LinearLayout
import com.angcyo.dsladapter.DslAdapterItem
import com.angcyo.dsladapter.DslViewHolder
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.TruckSourceModel
import com.example.dangerouscargodriver.view.addressselector.dp2px

/**
 * Content : 车牌号绑定者
 */
class PlateNumberBinder(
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
                0
            )
            setBackgroundResource(R.drawable.bg_log_rounded_white_top_top_15)
        }
        itemHolder.tv(R.id.tv_title)?.run {
            text = "车牌号"
        }
        itemHolder.tv(R.id.tv_content)?.run {
            // truckNo is shown without a fallback because the activity adds this row only when
            // dlcIsNotEmpty accepts it.
            text = model.truckNo
        }
    }
}
