/*
 * Binds one detail row that shows a swipeable banner of vehicle image URLs above an address line.
 * The caller sets images and address before binding. Each bind then builds a fresh banner adapter,
 * styles the page indicator, creates the pager and finally hands it the current images. Tapping a
 * page opens a full-screen viewer over the whole list, starting at the tapped page.
 */
package com.example.dangerouscargodriver.ui.fragment.home.adapter

import android.view.View
import android.widget.ImageView

import androidx.core.content.ContextCompat

import coil.load

import com.angcyo.dsladapter.DslAdapterItem
import com.angcyo.dsladapter.DslViewHolder
import com.angcyo.dsladapter.containsPayload
import com.blankj.utilcode.util.SizeUtils
import com.draggable.library.extension.ImageViewerHelper
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.ext.logd
import com.example.dangerouscargodriver.utils.dlcIsNotEmpty
import com.zhpan.bannerview.BannerViewPager
import com.zhpan.bannerview.BaseBannerAdapter
import com.zhpan.bannerview.BaseViewHolder
import com.zhpan.indicator.enums.IndicatorStyle

/**
 * List item showing a banner of vehicle images and an address; images and address are pushed
 * into the views on every bind.
 */
class ItemVehicleDetailsImage : DslAdapterItem() {




    /**
     * Inflates item_image_address and gives the item a fixed tag so it can be told apart from the
     * adapter's other items.
     */
    init {
        itemLayoutId = R.layout.item_image_address
        itemTag = "ItemVehicleDetailsImage"
    }

    /**
     * Shown as-is in tv_address on every bind; null leaves the text empty.
     */
    var address:String?=null

    /**
     * Image URLs for the banner pages. They are read when binding and again when a page is tapped,
     * so a click sees the list as it is at that moment.
     */
    var images: ArrayList<String>? = null

    override fun onItemBind(
        itemHolder: DslViewHolder,
        itemPosition: Int,
        adapterItem: DslAdapterItem,
        payloads: List<Any>
    ) {
        super.onItemBind(itemHolder, itemPosition, adapterItem, payloads)

        val adapter = object : BaseBannerAdapter<String>() {
            override fun getLayoutId(viewType: Int) = R.layout.item_banner_vehicle

            override fun bindData(
                holder: BaseViewHolder<String>?,
                data: String?,
                position: Int,
                pageSize: Int
            ) {
                // Each page loads its URL with Coil. The click opens the viewer only for a
                // non-empty list, at this page's index: tapping index 2 of five URLs opens on the
                // third image.
                val view: ImageView? = holder?.findViewById(R.id.image)
                view?.load(data)
                view?.setOnClickListener {
                    if (images.dlcIsNotEmpty()) {
                        ImageViewerHelper.showImages(itemHolder.context, images!!, position, false)
                    }
                }
            }
        }

        val bannerViewPager = itemHolder.v<View>(R.id.banner_vehicle) as BannerViewPager<String>
        bannerViewPager.apply {
            setLifecycleRegistry(getLifecycle())
            // Pages change only by swiping. Indicator sizes are given in dp and converted to
            // pixels before use.
            setAutoPlay(false)
            //设置背景色
            setIndicatorSliderColor(
                ContextCompat.getColor(this.context, R.color.color_4DA3A3A3),
                ContextCompat.getColor(this.context, R.color.color_4D000000)
            )
            //设置指示器样式
            setIndicatorStyle(IndicatorStyle.ROUND_RECT)
            //设置半径
            setIndicatorSliderRadius(SizeUtils.dp2px(6F))
            //设置间隔
            setIndicatorSliderGap(SizeUtils.dp2px(5F))
            //设置宽高
            setIndicatorSliderWidth(SizeUtils.dp2px(6F), SizeUtils.dp2px(10F))
            //设置边距
            setIndicatorMargin(0, 0, 0, SizeUtils.dp2px(20F))
        }.setAdapter(adapter).create()
        // Logs the "update_banner" payload; images and address are refreshed on every bind.
        if (payloads.containsPayload("update_banner")) {
            logd("更新banner")
        }
        run {
            // The rebuilt banner receives the current images, and the address text is set.
            bannerViewPager.refreshData(images)



            // tv may return null, and the safe call then skips the text update.
            itemHolder.tv(R.id.tv_address)?.text = address



        }
    }


}
