/*
 * Binds each matched truck source into the shared item_sg_list_home row: the route cities, a " |
 * "-joined line of truck class, weight and cargo class, an optional price, one start-time tag and
 * a rounded truck image. Views in that layout that other lists use are hidden or re-constrained
 * here. Each view this method changes is set again on every bind, because rows are recycled.
 */
package com.example.dangerouscargodriver.ui.activity.recommended

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import coil.load
import coil.size.Scale
import coil.transform.RoundedCornersTransformation
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.MatchingTruckSourceModel
import com.example.dangerouscargodriver.utils.dlcIsEmpty
import com.example.dangerouscargodriver.utils.formDoubleGreaterThanZero

class RecommendedTruckAdapter :
    BaseQuickAdapter<MatchingTruckSourceModel, BaseViewHolder>(R.layout.item_sg_list_home) {

    override fun convert(holder: BaseViewHolder, item: MatchingTruckSourceModel) {
        // For example, truckClass "A", weight "10" and sgClass "B" give "A | 10吨 | B". The price
        // is hidden when dlcIsEmpty reports it empty or when formDoubleGreaterThanZero rejects its
        // parsed value, which is null if the text is not a number.
        holder
            .setText(R.id.tv_start_address, item.fromCityName)
            .setText(R.id.tv_end_address, item.toCityName)
            .setText(
                R.id.tv_message,
                arrayListOf(
                    item.truckClass,
                    item.weight + "吨",
                    item.sgClass,
                ).joinToString(" | ")
            )
            .setGone(R.id.tv_money, item.expectPrice.dlcIsEmpty() || !item.expectPrice?.toDoubleOrNull().formDoubleGreaterThanZero())
            .setText(
                R.id.tv_money,
                item.expectPrice + "元/" + when (item.unit) {
                    // Unit 1 prices per vehicle (车); every other value, including null, prices per
                    // ton (吨).
                    1 -> "车"
                    else -> "吨"
                }
            )
            .setGone(R.id.view_more, true)
            .setGone(R.id.view_more_one, true)

        // Lifts any line limit from the layout so the joined message wraps in full.
        holder.getView<TextView>(R.id.tv_message).maxLines = Int.MAX_VALUE

        val ll_time = holder.getView<LinearLayout>(R.id.ll_time)
        // The container is cleared first because a recycled row still holds the tag added for its
        // previous item.
        ll_time.removeAllViews()
        TextView(ll_time.context).apply {
            text = item.startTime.toString()
            textSize = 12f
            maxLines = 1
            setTextColor(ContextCompat.getColor(context, R.color.color_333333))
            setPadding(
                SizeUtils.dp2px(5f),
                SizeUtils.dp2px(1f),
                SizeUtils.dp2px(5f),
                SizeUtils.dp2px(1f)
            )
            setBackgroundResource(R.drawable.bg_log_rounded_yellow_5)
            ll_time.addView(this)
            // layoutParams exists only after addView, and the cast relies on ll_time being a
            // LinearLayout. The margin is set on that object in place.
            val marginLayoutParam = layoutParams as LinearLayout.LayoutParams
            marginLayoutParam.setMargins(SizeUtils.dp2px(5f), 0, 0, 0)
        }
        with(holder.getView<ImageView>(R.id.iv_icon)) {
            // The icon's bottom constraint is unset, and the params are assigned back so the
            // change is applied.
            val layoutParams = layoutParams as ConstraintLayout.LayoutParams
            layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.UNSET
            setLayoutParams(layoutParams)
        }
        holder.getView<ImageView>(R.id.iv_icon)
            .load(item.truckClassImg) {
                // 圆角
                transformations(RoundedCornersTransformation(8f))
                // The image is loaded with 8-pixel rounded corners and FILL scaling.
                scale(Scale.FILL)
            }
    }
}
