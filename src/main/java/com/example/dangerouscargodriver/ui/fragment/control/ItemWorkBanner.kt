/*
 * Shows a rotating image banner. Each bind builds a fresh page adapter, configures the
 * BannerViewPager found under banner_operating and calls create(), then hands bannerData to the
 * pager. Tapping a page passes that page's BannerModel to BannerHelp.
 */
package com.example.dangerouscargodriver.ui.fragment.control

import android.content.Context
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.angcyo.dsladapter.DslAdapterItem
import com.angcyo.dsladapter.DslViewHolder
import com.angcyo.dsladapter.containsPayload
import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.base.help.BannerHelp
import com.example.dangerouscargodriver.bean.BannerModel
import com.zhpan.bannerview.BannerViewPager
import com.zhpan.bannerview.BaseBannerAdapter
import com.zhpan.bannerview.BaseViewHolder
import com.zhpan.indicator.enums.IndicatorStyle

class ItemWorkBanner(var context: Context) : DslAdapterItem() {

    /**
     * Pages for the banner; while this is null, binds without the "update_banner" payload give the
     * pager no new data.
     */
    var bannerData : ArrayList<BannerModel>? =null

    init {
        itemTag = "ItemWorkBanner"
        itemLayoutId = R.layout.item_work_banner
    }

    override fun onItemBind(itemHolder: DslViewHolder, itemPosition: Int, adapterItem: DslAdapterItem, payloads: List<Any>) {

        // Created anew on each bind and set on the pager below; each page loads the pic of its
        // BannerModel into the image view.
        val mAdapter = object : BaseBannerAdapter<BannerModel>() {
            override fun bindData(
                holder: BaseViewHolder<BannerModel>?,
                data: BannerModel?,
                position: Int,
                pageSize: Int
            ) {
                val image = holder?.findViewById<ImageView>(R.id.image)
                image?.let {
                    Glide.with(context)
                        .load(data?.pic)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(it)
                }
                image
                    ?.setOnClickListener {
                        // A new BannerHelp is made per tap and given the holder's context and the
                        // tapped page's model, which may be null.
                        val mHelp = BannerHelp()
                        mHelp.bannerClick(itemHolder.context, data)
                    }
            }

            override fun getLayoutId(viewType: Int): Int {
                return R.layout.item_banner_operating
            }
        }


        // The view under banner_operating must be a BannerViewPager, otherwise this cast throws.
        val bannerPager = itemHolder.v(R.id.banner_operating) as BannerViewPager<BannerModel>
        bannerPager.run {
            // Gives the pager a lifecycle to follow for its auto-play.
            setLifecycleRegistry(lifecycle)
            //自动轮播，间隔6秒
            setInterval(6000)
            // Each page change animates over 1000 ms, within the 6000 ms interval.
            setScrollDuration(1000)
            //设置指示器滑块的颜色
            setIndicatorSliderColor(
                ContextCompat.getColor(context, R.color.color_4DA3A3A3), ContextCompat.getColor(
                    context, R.color.color_4D000000
                )
            )
            //设置指示器样式
            setIndicatorStyle(IndicatorStyle.ROUND_RECT)
            //其他属性直接调用原BannerView对应方法即可设置
            //指示器半径
            setIndicatorSliderRadius(SizeUtils.dp2px(6f))
            //指示器间隙
            setIndicatorSliderGap(SizeUtils.dp2px(5f))
            //指示器宽度
            setIndicatorSliderWidth(
                SizeUtils.dp2px(6f),
                SizeUtils.dp2px(10f)
            )
            setAdapter(mAdapter)
            // create() comes last, after the adapter and all styling have been set.
            create()
        }


        // Pages are loaded for the "update_banner" payload, and on any bind once banner data is
        // present.
        if (payloads.containsPayload("update_banner") || bannerData != null) {
            // With the payload but null data, null is what reaches refreshData.
            bannerPager.refreshData(bannerData)
        }

    }
}
