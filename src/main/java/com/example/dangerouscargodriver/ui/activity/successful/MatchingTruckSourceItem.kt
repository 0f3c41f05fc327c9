/*
 * Card for one recommended truck source, using the shared home-list layout item_sg_list_home. The
 * constructor sets the layout and a click that opens TruckSourceDetailsActivity with the source's
 * tsId and type "home". onItemBind fills the route, the description, the price and a loading-time
 * tag from the model. It also hides the layout's extra views and frees the icon's bottom
 * constraint.
 */
package com.example.dangerouscargodriver.ui.activity.successful

import android.content.Intent
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import coil.load
import coil.size.Scale
import coil.transform.RoundedCornersTransformation
import com.angcyo.dsladapter.DslAdapterItem
import com.angcyo.dsladapter.DslViewHolder
import com.blankj.utilcode.util.SizeUtils
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.MatchingTruckSourceModel
import com.example.dangerouscargodriver.ext.gone
import com.example.dangerouscargodriver.ext.visibleOrGone
import com.example.dangerouscargodriver.ui.activity.truck.TruckSourceDetailsActivity
import com.example.dangerouscargodriver.utils.dlcIsNotEmpty
import com.example.dangerouscargodriver.utils.formDoubleGreaterThanZero

/**
 * 发布货源成功后推荐的一条车源（MatchingTruckSourceModel），和车源推荐列表同样的样式（item_sg_list_home），
 * 点击打开车源详情
 */
class MatchingTruckSourceItem(
    private val item: MatchingTruckSourceModel,
    private val activity: ReleaseSuccessActivity
) : DslAdapterItem() {

    init {
        itemLayoutId = R.layout.item_sg_list_home
        // The click captures this card's item, so each card opens its own truck source.
        itemClick = {
            activity.startActivity(
                Intent(activity, TruckSourceDetailsActivity::class.java)
                    .putExtra("truck_source_id", item.tsId)
                    .putExtra("type", "home")
            )
        }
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
        itemHolder.tv(R.id.tv_message)?.apply {
            // Parts are joined with " | ". For example, truckClass "厢式", weight "10" and sgClass
            // "危险品" give "厢式 | 10吨 | 危险品". maxLines is lifted so that long text wraps fully in the
            // shared layout.
            text = listOf(item.truckClass, item.weight + "吨", item.sgClass).joinToString(" | ")
            maxLines = Int.MAX_VALUE
        }
        // 价格大于 0 才显示：unit 1 按车，其余按吨
        itemHolder.tv(R.id.tv_money)?.apply {
            visibleOrGone(item.expectPrice.dlcIsNotEmpty() && formDoubleGreaterThanZero(item.expectPrice?.toDoubleOrNull()))
            // With expectPrice "800", unit 1 gives "800元/车" and any other unit gives "800元/吨".
            text = "${item.expectPrice}元/${if (item.unit == 1) "车" else "吨"}"
        }
        // These two views of the shared layout are hidden on this card.
        itemHolder.view(R.id.view_more)?.gone()
        itemHolder.view(R.id.view_more_one)?.gone()

        // 装货时间：复用的 holder 先清掉上次的标签
        itemHolder.v<LinearLayout>(R.id.ll_time)?.apply {
            removeAllViews()
            val timeView = TextView(context).apply {
                text = item.startTime.toString()
                textSize = 12f
                maxLines = 1
                setTextColor(ContextCompat.getColor(context, R.color.color_333333))
                setPadding(SizeUtils.dp2px(5f), SizeUtils.dp2px(1f), SizeUtils.dp2px(5f), SizeUtils.dp2px(1f))
                setBackgroundResource(R.drawable.bg_log_rounded_yellow_5)
            }
            addView(timeView)
            (timeView.layoutParams as LinearLayout.LayoutParams).setMargins(SizeUtils.dp2px(5f), 0, 0, 0)
        }
        itemHolder.v<ImageView>(R.id.iv_icon)?.apply {
            // Clearing bottomToBottom frees the icon from the bottom anchor. The params are then
            // reassigned so that the layout picks up the change.
            val p = layoutParams as ConstraintLayout.LayoutParams
            p.bottomToBottom = ConstraintLayout.LayoutParams.UNSET
            layoutParams = p
            // Coil loads the truck-class image with 8 px rounded corners, scaled to fill the view.
            load(item.truckClassImg) {
                transformations(RoundedCornersTransformation(8f))
                scale(Scale.FILL)
            }
        }
        // The 15 dp gap below the card is set again on every bind.
        itemBottomInsert = SizeUtils.dp2px(15f)
    }
}
