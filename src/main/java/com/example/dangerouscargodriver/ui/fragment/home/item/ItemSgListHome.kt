/*
 * Binds one truck-source record into a home-list row showing the route cities, a joined summary
 * line, an optional expected price, a departure-time chip and a rounded truck image. All of the
 * work happens in onItemBind, which reads only the `item` field, so assigning a new `item` and
 * rebinding redraws the whole row. The time container is emptied at the start of each bind so that
 * a reused holder never shows a chip left from a previous bind.
 */
package com.example.dangerouscargodriver.ui.fragment.home.item

import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import coil.load
import coil.size.Scale
import coil.transform.RoundedCornersTransformation
import com.angcyo.dsladapter.DslAdapterItem
import com.angcyo.dsladapter.DslViewHolder
import com.angcyo.dsladapter.visible
import com.blankj.utilcode.util.SizeUtils
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.TruckSourceModel
import com.example.dangerouscargodriver.utils.dlcIsNotEmpty
import com.example.dangerouscargodriver.utils.formDoubleGreaterThanZero

class ItemSgListHome(var item: TruckSourceModel) : DslAdapterItem() {
    init {
        itemLayoutId = R.layout.item_sg_list_home
        itemTag = "ItemSgListHome"
    }

    override fun onItemBind(
        itemHolder: DslViewHolder,
        itemPosition: Int,
        adapterItem: DslAdapterItem,
        payloads: List<Any>
    ) {
        super.onItemBind(itemHolder, itemPosition, adapterItem, payloads)

        itemHolder.tv(R.id.tv_start_address)?.text = item.fromCityName
        itemHolder.tv(R.id.tv_end_address)?.text = item.toCityName

        // The three parts are joined with " | ", so truckClass "A", weight 20 and sgClass "B" give
        // "A | 20吨 | B".
        itemHolder.tv(R.id.tv_message)?.text = arrayListOf(
            item.truckClass,
            "${item.weight}吨",
            item.sgClass,
        ).joinToString(" | ")

        itemHolder.tv(R.id.tv_money)?.apply {
            // The price is visible only when both helpers accept it: the raw string through
            // dlcIsNotEmpty, and its parsed double through formDoubleGreaterThanZero. The parsed
            // double is null for text that is not a number.
            visible(dlcIsNotEmpty(item.expectPrice) && formDoubleGreaterThanZero(item.expectPrice?.toDoubleOrNull()))
            // A unit of 1 selects the "车" suffix and any other value selects "吨", so "350" with
            // unit 1 reads "¥350/车". The text is set whether or not the view is visible.
            text = "¥${item.expectPrice}/${if (item.unit == 1) "车" else "吨"}"
        }

        itemHolder.tv(R.id.tv_message)?.apply {
            // No line cap, so a long summary wraps instead of being cut off.
            maxLines = Int.MAX_VALUE
        }
        val llTime = itemHolder.v<LinearLayout>(R.id.ll_time)
        llTime?.apply {
            // Holders are reused, so without this clear each rebind would append one more time
            // chip to the container.
            removeAllViews()

            val textView = TextView(itemHolder.context).apply {
                text = "发车时间  ${item.startTime}"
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
            }
            addView(textView)

            // The layout params exist only after addView, and the cast depends on the parent being
            // a LinearLayout. The chip gets a 5dp left margin.
            val layoutParams = textView.layoutParams as LinearLayout.LayoutParams
            layoutParams.setMargins(SizeUtils.dp2px(5f), 0, 0, 0)
        }

        itemHolder.img(R.id.iv_icon)?.apply {
            load(item.truckClassImg) {
                // Corners are rounded with an 8f radius, and Scale.FILL makes the image fill the
                // view's bounds.
                transformations(RoundedCornersTransformation(8f))
                scale(Scale.FILL)
            }
        }


        // Sets a 10dp gap below this row, converted to pixels.
        itemBottomInsert = SizeUtils.dp2px(10f)
    }
}
