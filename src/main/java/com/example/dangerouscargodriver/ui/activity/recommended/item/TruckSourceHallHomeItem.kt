/*
 * Renders one truck-source record as a list row for the DSL adapter, showing route cities, a " |
 * "-joined summary, an optional expected price, a start-time chip built in code, and a rounded
 * truck-class image loaded through Coil. The init block fixes the layout and view type once per
 * instance. onItemBind rebuilds every dynamic part on each bind, so recycled rows never keep views
 * from an earlier record. Every field is read through the nullable item, so a missing value prints
 * "null" inside templated text rather than throwing.
 */
package com.example.dangerouscargodriver.ui.activity.recommended.item

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import coil.Coil
import coil.request.ImageRequest
import coil.size.Scale
import coil.transform.RoundedCornersTransformation

import com.angcyo.dsladapter.DslAdapterItem
import com.angcyo.dsladapter.DslViewHolder
import com.blankj.utilcode.util.SizeUtils
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.TruckSourceModel
import com.example.dangerouscargodriver.ext.gone
import com.example.dangerouscargodriver.ext.visibleOrGone
import com.example.dangerouscargodriver.utils.dlcIsNotEmpty
import com.example.dangerouscargodriver.utils.formDoubleGreaterThanZero

class TruckSourceHallHomeItem(
    var item: TruckSourceModel?
) : DslAdapterItem() {
    init {
        itemTag = "TruckSourceHallHomeItem"
        itemLayoutId = R.layout.item_sg_list_home
        // Without a tid, fall back to a random view type
        itemViewType = item?.tid ?: (0..Int.MAX_VALUE).random()
    }

    override fun onItemBind(
        itemHolder: DslViewHolder,
        itemPosition: Int,
        adapterItem: DslAdapterItem,
        payloads: List<Any>
    ) {
        super.onItemBind(itemHolder, itemPosition, adapterItem, payloads)
        itemHolder.tv(R.id.tv_start_address)?.text = item?.fromCityName
        itemHolder.tv(R.id.tv_end_address)?.text = item?.toCityName
        // joinToString writes null entries as "null", and the weight is templated, so a missing
        // weight shows "null吨"; for example truck class "A", weight 10 and cargo class "B" give "A
        // | 10吨 | B".
        itemHolder.tv(R.id.tv_message)?.text = listOf<String?>(
            item?.truckClass, "${item?.weight}吨", item?.sgClass
        ).joinToString(" | ")

        itemHolder.tv(R.id.tv_money)?.apply {
            // The price is shown only when dlcIsNotEmpty accepts the string and it parses to a
            // number that formDoubleGreaterThanZero accepts; the text below is set even while
            // hidden.
            visibleOrGone(dlcIsNotEmpty(item?.expectPrice) && formDoubleGreaterThanZero(item?.expectPrice?.toDoubleOrNull()))
            // Only unit 1 gives the per-vehicle suffix; any other unit, including null, gives the
            // per-ton one, so expectPrice "300" with unit 1 reads "300元/车".
            text =
                "${item?.expectPrice}元/${if (item?.unit == 1) "车" else "吨"}"
        }
        itemHolder.view(R.id.view_more)?.gone()
        itemHolder.view(R.id.view_more_one)?.gone()
        // Removes any line limit from the layout so a long summary wraps in full.
        itemHolder.tv(R.id.tv_message)?.maxLines = Int.MAX_VALUE

        (itemHolder.v<LinearLayout>(R.id.ll_time))?.apply {
            // The row may be recycled, so old chips are cleared first; without this each rebind
            // would append another time chip.
            removeAllViews()
            val timeView = TextView(itemHolder.context).apply {
                text = item?.startTime.toString()
                textSize = 12f
                maxLines = 1
                setTextColor(
                    ContextCompat.getColor(
                        itemHolder.context,
                        R.color.color_333333
                    )
                )
                setPadding(
                    SizeUtils.dp2px(5f),
                    SizeUtils.dp2px(1f),
                    SizeUtils.dp2px(5f),
                    SizeUtils.dp2px(1f)
                )
                setBackgroundResource(R.drawable.bg_log_rounded_yellow_5)
            }
            // addView gives the child LinearLayout params, so the margin cast only works after
            // this call.
            addView(timeView)
            (timeView.layoutParams as LinearLayout.LayoutParams).setMargins(
                SizeUtils.dp2px(5f),
                0,
                0,
                0
            )
        }


        (itemHolder.v<ImageView>(R.id.iv_icon))?.apply {

            // Clearing the bottom constraint unpins the icon from its bottom anchor, and
            // reassigning layoutParams makes the change take effect.
            val p = layoutParams as ConstraintLayout.LayoutParams
            p.bottomToBottom = ConstraintLayout.LayoutParams.UNSET
            layoutParams = p

            /*coil*/
            val imageLoader = Coil.imageLoader(context)
            val imageRequest = ImageRequest.Builder(context)
                .data(item?.truckClassImg)
                .target(this)
            imageRequest.transformations(RoundedCornersTransformation(8f))
            imageRequest.scale(Scale.FILL)
            imageLoader.enqueue(imageRequest.build())
        }
        // Adds a 15dp gap below every row.
        setItemBottomInsert(SizeUtils.dp2px(15f))
    }
}
