/*
 * Shows a list of BannerModel as an auto-scrolling, rounded carousel inside a DslAdapter list.
 * Each bind configures the BannerViewPager's timing, corners and indicator, and installs a fresh
 * banner adapter. That adapter loads every picture with Glide and sends its clicks to BannerHelp.
 * The pager is then built from the list, and a bind carrying the "update_banner" payload also
 * refreshes its data. The init block fixes the item's tag and layout and picks a view type once
 * per instance.
 */
package com.example.dangerouscargodriver.ui.fragment.home.item

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.angcyo.dsladapter.DslAdapterItem
import com.angcyo.dsladapter.DslViewHolder
import com.angcyo.dsladapter.containsPayload
import com.blankj.utilcode.util.SizeUtils.dp2px
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.base.help.BannerHelp
import com.example.dangerouscargodriver.bean.BannerModel
import com.zhpan.bannerview.BannerViewPager
import com.zhpan.bannerview.BaseBannerAdapter
import com.zhpan.bannerview.BaseViewHolder
import com.zhpan.indicator.enums.IndicatorStyle

/**轮播图**/
@SuppressLint("ResourceType")
class ItemBanner(var list: ArrayList<BannerModel>) : DslAdapterItem() {
    override fun onItemBind(
        itemHolder: DslViewHolder,
        itemPosition: Int,
        adapterItem: DslAdapterItem,
        payloads: List<Any>
    ) {
        super.onItemBind(itemHolder, itemPosition, adapterItem, payloads)
        // Padding is 15dp left and right, with none at the top or bottom.
        itemHolder.itemView.setPadding(dp2px(15f),0, dp2px(15f),0)
        (itemHolder.v<View>(R.id.banner_operating) as BannerViewPager<BannerModel>).apply {
            // Pages change every 6000 ms, and each page transition animates over 1000 ms.
            setInterval(6*1000)
            setRoundCorner(dp2px(15f))
            setScrollDuration(1000)
            // The first colour goes to unselected indicator sliders and the second to the selected
            // one.
            ContextCompat.getColor(context, R.color.color_4DA3A3A3)?.let { unSelectColor ->
                ContextCompat.getColor(context, R.color.color_4D000000)?.let { selectColor ->
                    setIndicatorSliderColor(unSelectColor,selectColor)
                }
            }
            setIndicatorStyle(IndicatorStyle.ROUND_RECT)
            setIndicatorSliderRadius(dp2px(6f))
            setIndicatorSliderGap(dp2px(5f))
            // The two widths are for unselected (6dp) and selected (10dp) sliders.
            setIndicatorSliderWidth(dp2px(6f),dp2px(10f))
            setIndicatorMargin(0,0,0,dp2px(20f))
            // A new banner adapter object is created on every bind.
            setAdapter(object : BaseBannerAdapter<BannerModel>(){
                override fun bindData(holder: BaseViewHolder<BannerModel>?, data: BannerModel?, position: Int, pageSize: Int) {
                    val view = holder?.findViewById<ImageView>(R.id.image)
                    view?.apply {
                        // Images use the item holder's context and are cropped to 15dp corners to
                        // match the pager. DiskCacheStrategy.ALL caches both the source image and
                        // the transformed one.
                        Glide.with(itemHolder.context)
                            .load(data?.pic)
                            .apply(RequestOptions().transform(RoundedCorners(dp2px(15f))))
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(this)
                    }
                    view?.setOnClickListener {
                        // The page's data is passed on as received, so it may be null.
                        BannerHelp().bannerClick(itemHolder.context,data)
                    }
                }

                override fun getLayoutId(viewType: Int): Int {
                    return R.layout.item_banner_operating
                }
            })
            // A width of -1 is MATCH_PARENT, and the height is 90dp plus 15dp, giving 105dp.
            layoutParams = ViewGroup.LayoutParams(-1,dp2px(90f)).apply { height+= dp2px(15f) }
            create(list)
            // The refresh runs only when this bind's payloads include "update_banner".
            if (payloads.containsPayload("update_banner")){
                refreshData(list)
            }
        }
        // Decoration offsets put 15dp around the item, with a 0.5dp bottom inset drawn in the
        // decoration colour.
        itemTopOffset = dp2px(15f)
        itemBottomOffset = dp2px(15f)
        itemBottomInsert = dp2px(0.5f)
        itemDecorationColor = ContextCompat.getColor(itemHolder.context, R.color.color_E7E7E7)
        itemRightOffset = dp2px(15f)
        itemLeftOffset = dp2px(15f)
    }
    init {
        itemTag = "AdvertisementItem"
        itemLayoutId = R.layout.item_circle_banner
        // The view type is drawn once per instance from the whole non-negative Int range.
        itemViewType = (0..Int.MAX_VALUE).random()
    }
}
