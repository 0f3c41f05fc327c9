/*
 * Binds one pound-slip row: it shows the truck number and unloaded weight, and picks the row's
 * rounded background by where the row sits in the list. Rows that have another row below them also
 * set a thin grey bottom divider on their adapter item.
 */
package com.example.dangerouscargodriver.ui.activity.resource.dispatch.order

import androidx.core.content.ContextCompat
import com.angcyo.dsladapter.DslAdapterItem
import com.angcyo.dsladapter.DslViewHolder
import com.blankj.utilcode.util.SizeUtils
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.OrderPoundListModel
import com.example.dangerouscargodriver.bean.ReceiptModel

/**
 * Built once per receipt in the activity's render block; index is the receipt's position in
 * orderPoundListModel.list.
 */
internal class ConfigurationFreightPoundRender(
    private val pound: ReceiptModel,
    private val index: Int,
    private val orderPoundListModel: OrderPoundListModel,
    private val item: DslAdapterItem,
    private val activity: ConfigurationFreightActivity,
) : (DslViewHolder, Int, DslAdapterItem, List<Any?>) -> Unit {
    override fun invoke(
        itemHolder: DslViewHolder,
        position: Int,
        adapterItem: DslAdapterItem,
        payloads: List<Any?>
    ) {
        itemHolder.tv(R.id.tv_truck_no)?.text = pound.truck_no
        itemHolder.tv(R.id.tv_weight)?.text = "${pound.unload_weight}吨"

        // With three receipts, the rows get the top-rounded, plain white and bottom-rounded
        // backgrounds, and the first two get dividers; a single receipt gets the fully rounded
        // background and no divider.
        if (index == 0) {
            if (orderPoundListModel.list?.size == 1) {
                itemHolder.view(R.id.ll_main)
                    ?.setBackgroundResource(R.drawable.bg_log_rounded_white_15)
            } else {
                itemHolder.view(R.id.ll_main)?.setBackgroundResource(R.drawable.bg_log_rounded_white_top_top_15)

                // The inset is 0.5dp in pixels, and the decoration color fills it as a separator
                // line.
                item.itemBottomInsert = SizeUtils.dp2px(0.5f)
                item.itemDecorationColor = ContextCompat.getColor(activity, R.color.color_E7E7E7)
            }
        } else if (index == orderPoundListModel.list!!.size - 1) {
            // The last row has no divider, because nothing sits below it.
            itemHolder.view(R.id.ll_main)?.setBackgroundResource(R.drawable.bg_log_rounded_white_button_15)
        } else {
            itemHolder.view(R.id.ll_main)?.setBackgroundResource(R.color.white)
            item.itemBottomInsert = SizeUtils.dp2px(0.5f)
            item.itemDecorationColor = ContextCompat.getColor(activity, R.color.color_E7E7E7)
        }
    }
}
