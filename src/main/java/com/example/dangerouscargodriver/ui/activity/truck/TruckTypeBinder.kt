/*
 * Binds the truck-type row of the vehicle card, showing truckClass under 车辆类型. Its padding and
 * background depend on whether it is the first row of that card.
 */
package com.example.dangerouscargodriver.ui.activity.truck

import android.widget.LinearLayout
import com.angcyo.dsladapter.DslAdapterItem
import com.angcyo.dsladapter.DslViewHolder
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.TruckSourceModel
import com.example.dangerouscargodriver.utils.dlcIsEmpty
import com.example.dangerouscargodriver.utils.dlcIsNotEmpty
import com.example.dangerouscargodriver.view.addressselector.dp2px

/**
 * Content : 车辆类型绑定者
 */
class TruckTypeBinder(
    private val model: TruckSourceModel
) : Function4<DslViewHolder, Int, DslAdapterItem, List<Any?>, Unit> {
    override fun invoke(
        itemHolder: DslViewHolder,
        itemPosition: Int,
        item: DslAdapterItem,
        payloads: List<Any?>
    ) {
        // The activity skips the plate row when truckNo fails dlcIsNotEmpty. In that case, checked
        // here with dlcIsEmpty, this row takes the plate row's top padding and _top_top_15
        // background. Otherwise it is a white middle row with side padding only.
        if (model.truckNo.dlcIsEmpty()) {
            itemHolder.v<LinearLayout>(R.id.ll_root)?.run {
                setPadding(
                    dp2px(this, 10f).toInt(),
                    dp2px(this, 15f).toInt(),
                    dp2px(this, 10f).toInt(),
                    0
                )
                setBackgroundResource(R.drawable.bg_log_rounded_white_top_top_15)
            }
        } else {
            itemHolder.v<LinearLayout>(R.id.ll_root)?.run {
                setPadding(
                    dp2px(this, 10f).toInt(),
                    0,
                    dp2px(this, 10f).toInt(),
                    0
                )
                setBackgroundResource(R.color.white)
            }
        }
        itemHolder.tv(R.id.tv_title)?.run {
            text = "车辆类型"
        }
        itemHolder.tv(R.id.tv_content)?.run {
            // Shows "-" instead of truckClass whenever dlcIsNotEmpty rejects the value.
            text = if (model.truckClass.dlcIsNotEmpty()) model.truckClass else "-"
        }
    }
}
