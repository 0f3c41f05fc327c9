/*
 * Binds the carry-category row of the truck-source detail list. It pads the cl_root
 * ConstraintLayout on the sides only, gives it a plain white background as a middle row of the
 * vehicle card, and shows sgClass under the title 承运类别.
 */
package com.example.dangerouscargodriver.ui.activity.truck

import androidx.constraintlayout.widget.ConstraintLayout
import com.angcyo.dsladapter.DslAdapterItem
import com.angcyo.dsladapter.DslViewHolder
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.TruckSourceModel
import com.example.dangerouscargodriver.utils.dlcIsNotEmpty
import com.example.dangerouscargodriver.view.addressselector.dp2px

/**
 * Content : 承运类别绑定者
 */
class CarryCategoryBinder(
    private val model: TruckSourceModel
) : Function4<DslViewHolder, Int, DslAdapterItem, List<Any?>, Unit> {

    override fun invoke(
        itemHolder: DslViewHolder,
        itemPosition: Int,
        item: DslAdapterItem,
        payloads: List<Any?>
    ) {
        itemHolder.v<ConstraintLayout>(R.id.cl_root)?.run {
            // Top and bottom padding stay 0, so this row sits directly against the truck-type row
            // above it and the tonnage row below it.
            setPadding(
                dp2px(this, 10f).toInt(),
                0,
                dp2px(this, 10f).toInt(),
                0
            )
            setBackgroundResource(R.color.white)
        }
        itemHolder.tv(R.id.tv_title)?.run {
            text = "承运类别"
        }
        itemHolder.tv(R.id.tv_content)?.run {
            // Shows "-" instead of sgClass whenever dlcIsNotEmpty rejects the value.
            text = if (model.sgClass.dlcIsNotEmpty()) model.sgClass else "-"
        }
    }
}
