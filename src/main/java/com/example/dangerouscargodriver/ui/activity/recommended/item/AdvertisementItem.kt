/*
 * Shows a list of BannerModel entries as an auto-rotating banner inside one row of a DSL-adapter
 * list. On each bind, the row's BannerViewPager is styled and given an adapter that loads each
 * entry's picture and sends taps to BannerHelp. Only then is create called with the list, so the
 * adapter has to be set first. The list sits in the mutable item field and is read only at bind
 * time, so a replaced list shows on the next bind.
 */
package com.example.dangerouscargodriver.ui.activity.recommended.item

import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.angcyo.dsladapter.DslAdapterItem
import com.angcyo.dsladapter.DslViewHolder
import com.blankj.utilcode.util.SizeUtils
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

class AdvertisementItem(var item: ArrayList<BannerModel>?) : DslAdapterItem() {
    init {
        itemTag = "AdvertisementItem"
        itemLayoutId = R.layout.item_work_banner
        // A random view type from the whole non-negative Int range keeps each banner row in its
        // own holder pool in practice, though two instances can still draw the same value.
        itemViewType = (0..Int.MAX_VALUE).random()
    }
    override fun onItemBind(
        itemHolder: DslViewHolder,
        itemPosition: Int,
        adapterItem: DslAdapterItem,
        payloads: List<Any>
    ) {
        super.onItemBind(itemHolder, itemPosition, adapterItem, payloads)
        val bannerHome = itemHolder.v<View>(R.id.banner_operating) as BannerViewPager<BannerModel>
        bannerHome.apply {
            setInterval(6000) // 设置 banner 轮播时间间隔
            setRoundCorner(SizeUtils.dp2px(15F)) // 设置 banner 圆角
            setScrollDuration(1000) // 控制 viewpager 滑动速度
            setIndicatorSliderColor(
                ContextCompat.getColor(context, R.color.color_4DA3A3A3),
                ContextCompat.getColor(context, R.color.color_4D000000)
            )
            setIndicatorStyle(IndicatorStyle.ROUND_RECT)
            setIndicatorSliderRadius(SizeUtils.dp2px(6F))
            setIndicatorSliderGap(SizeUtils.dp2px(5F))
            // Unselected indicator slides are 6dp wide and the selected one is 10dp, with a 6dp
            // radius and a 5dp gap between them.
            setIndicatorSliderWidth(SizeUtils.dp2px(6F), SizeUtils.dp2px(10F))
            setAdapter(object : BaseBannerAdapter<BannerModel>() {
                override fun bindData(
                    holder: BaseViewHolder<BannerModel>?,
                    data: BannerModel?,
                    position: Int,
                    pageSize: Int
                ) {
                    // Each page's image is loaded from data.pic and cut to 15dp rounded corners to
                    // match the banner's corner radius. Both the source and the transformed result
                    // are kept in the disk cache.
                    holder?.findViewById<ImageView>(R.id.image)?.let {imageView->
                        Glide.with(itemHolder.context).load(data?.pic)
                            .apply(
                                RequestOptions().transform(
                                    RoundedCorners(SizeUtils.dp2px(15F))
                                )
                            )
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(imageView)
                    }
                    holder?.findViewById<ImageView>(R.id.image)?.apply {
                        setOnClickListener {
                            // The tap passes the page's BannerModel, which may be null, to
                            // BannerHelp along with the row's context.
                            BannerHelp().bannerClick(itemHolder.context,data)
                        }
                    }

                }

                // Every page uses this one layout, whatever its view type.
                override fun getLayoutId(viewType: Int): Int {
                    return R.layout.item_banner_operating
                }

            })
            create(item)
        }
        itemBottomInsert = SizeUtils.dp2px(15F)
    }



}
