/*
 * Binds the route card at the top of the detail list: a state line, an optional price line, and
 * the start and end city names. It keeps the activity so it can read the intent's "type" extra.
 * When that extra is present, it shows a viewer layout (creation time and price); otherwise it
 * shows an owner layout (status label, no price).
 */
package com.example.dangerouscargodriver.ui.activity.truck

import androidx.core.content.ContextCompat
import com.angcyo.dsladapter.DslAdapterItem
import com.angcyo.dsladapter.DslViewHolder
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.TruckSourceModel
import com.example.dangerouscargodriver.ext.gone
import kotlin.text.toIntOrNull

/**
 * Content : 路线信息绑定者
 */
class RouteMessageBinder(
    private val activity: TruckSourceDetailsActivity,
    private val model: TruckSourceModel
) : Function4<DslViewHolder, Int, DslAdapterItem, List<Any?>, Unit> {
    override fun invoke(
        itemHolder: DslViewHolder,
        itemPosition: Int,
        adapterItem: DslAdapterItem,
        payloads: List<Any?>
    ) {
        // In viewer mode the state slot shows createTime in c_999999 instead of a status label.
        if (activity.intent.getStringExtra("type") != null) {
            itemHolder.tv(R.id.tv_state)?.run {
                text = model.createTime
                setTextColor(ContextCompat.getColor(activity, R.color.c_999999))
            }
        } else {
            //车源状态 1发布中 2已下架 3已过期
            itemHolder.tv(R.id.tv_state)?.run {
                // Maps status 1, 2 and 3 to their labels; any other value leaves the text empty.
                text = when (model.status) {
                    1 -> "发布中"
                    2 -> "已下架"
                    3 -> "已过期"
                    else -> ""
                }
                // Only status 1 is drawn in color_FF7F2F; every other status, unknown ones
                // included, uses c_666666.
                setTextColor(
                    ContextCompat.getColor(
                        activity,
                        when (model.status) {
                            1 -> R.color.color_FF7F2F
                            else -> R.color.c_666666
                        }
                    )
                )
            }
        }

        if (activity.intent.getStringExtra("type") != null) {
            // Applies the same price rule as ExpectPriceBinder. "800" gives 800元/吨, or 800元/车 when
            // unit is 1. A null, zero or decimal price such as "800.5" fails the check, and
            // tv_unit is passed to gone instead.
            if ((model.expectPrice?.toIntOrNull() ?: 0) > 0) {
                itemHolder.tv(R.id.tv_unit)?.run {
                    text =
                        "${model.expectPrice}元/${if (model.unit != 1) "吨" else "车"}"
                }
            } else {
                itemHolder.tv(R.id.tv_unit)?.run {
                    gone(this)
                }
            }
        } else {
            // In owner mode this binder always passes tv_unit to gone; the price still appears in
            // the freight section's row.
            itemHolder.tv(R.id.tv_unit)?.run {
                gone(this)
            }
        }
        //起始城市
        itemHolder.tv(R.id.tv_start_city)?.run {
            text = model.fromCityName
        }
        //目标城市
        itemHolder.tv(R.id.tv_end_city)?.run {
            text = model.toCityName
        }

    }
}
