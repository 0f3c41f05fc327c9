/*
 * Binds a mixed list of cargo rows and banner rows into a RecyclerView, choosing the layout and
 * the binding by each item's itemType. For a cargo row, convert fills route, description, icon,
 * price and coloured tags from the nested address, base and payment info. For a banner row, it
 * builds a banner adapter, styles the pager and hands it the item's ad list. Rows are recycled, so
 * every visibility and text is set again on each bind, not only when it changes.
 */
package com.example.dangerouscargodriver.ui.fragment.home

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.base.help.BannerHelp
import com.example.dangerouscargodriver.bean.BannerModel
import com.example.dangerouscargodriver.bean.SgListBean
import com.zhpan.bannerview.BannerViewPager
import com.zhpan.bannerview.BaseBannerAdapter
import com.zhpan.indicator.enums.IndicatorStyle

/**
 * Starts with no data; the list is supplied later through the base adapter.
 */
class SgListHomeAdapter :
    BaseMultiItemQuickAdapter<SgListBean, BaseViewHolder>(null) {

    /**
     * Type 0 inflates the cargo row and type 1 the banner row; these numbers must match the
     * itemType values in SgListBean.
     */
    init {
        addItemType(0, R.layout.item_sg_list_home)
        addItemType(1, R.layout.item_home_banner)
    }

    /**
     * Each bind is handled wholly by one branch, and an itemType other than 0 or 1 binds nothing.
     */
    override fun convert(holder: BaseViewHolder, item: SgListBean) {
        when (item.itemType) {
            0 -> {
                // Only the row at layout position 0 gets the alternative rounded background, so
                // that background follows whatever row is currently first.
                holder.setText(R.id.tv_start_address, item.address_info?.from_city)
                    .setText(R.id.tv_end_address, item.address_info?.to_city)
                    .setText(R.id.tv_message, item.base_info?.desc)
                    .setBackgroundResource(
                        R.id.cl_main,
                        if (holder.layoutPosition == 0)
                            R.drawable.bg_log_rounded_white_button_15
                        else
                            R.drawable.bg_log_rounded_white_15
                    )

                // A null similar_num counts as 0. For example, 3 shows both "more" views and 0
                // hides them.
                if ((item.base_info?.similar_num ?: 0) > 0) {
                    holder.setGone(R.id.view_more, false)
                        .setGone(R.id.view_more_one, false)
                } else {
                    holder.setGone(R.id.view_more, true)
                        .setGone(R.id.view_more_one, true)
                }
                val ivIcon = holder.getView<ImageView>(R.id.iv_icon)
                Glide.with(context)
                    .load(item.base_info?.sg_class_icon)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(ivIcon)

                // tv_money is shown again first because the negotiated-price case below hides it,
                // and a recycled holder would otherwise keep it hidden.
                holder.setGone(R.id.tv_money, false)
                // When payment_form is 1, a per-ton price wins if expected_freight_ton parses
                // above zero. For example, "120" gives "120元/吨", while null, "0" or "abc" fall
                // back to a flat amount.
                if (item.payment_info?.payment_form == 1) {
                    // The flat fallback depends on is_self: 1 shows freight, and any other value
                    // shows freight_netting.
                    if (item.base_info?.is_self == 1) {
                        if ((item.payment_info?.expected_freight_ton?.toDoubleOrNull() ?: 0.0) > 0.0) holder.setText(
                            R.id.tv_money, "${item.payment_info?.expected_freight_ton}元/吨"
                        )
                        else
                            holder.setText(
                                R.id.tv_money, "${item.payment_info?.freight}元"
                            )
                    } else {
                        if ((item.payment_info?.expected_freight_ton?.toDoubleOrNull() ?: 0.0) > 0.0)
                            holder.setText(R.id.tv_money, "${item.payment_info?.expected_freight_ton}元/吨")
                        else
                            holder.setText(R.id.tv_money, "${item.payment_info?.freight_netting}元")
                    }
                } else {
                    // For any other payment_form, a price is shown only when freight parses above
                    // zero. Within that case the per-ton value still takes precedence over
                    // freight.
                    if ((item.payment_info?.freight?.toDoubleOrNull() ?: 0.0) > 0.0) {
                        if ((item.payment_info?.expected_freight_ton?.toDoubleOrNull() ?: 0.0) > 0.0)
                            holder.setText(
                                R.id.tv_money,
                                "${item.payment_info?.expected_freight_ton}元/吨"
                            )
                        else
                            holder.setText(
                                R.id.tv_money, "${item.payment_info?.freight}元"
                            )
                    } else {
                        // With no positive freight, the text is set to "电议" but the view is then
                        // hidden, so the text does not show.
                        holder.setText(R.id.tv_money, "电议").setGone(R.id.tv_money, true)
                    }

                }

                // The container is cleared first, so tags are rebuilt on every bind and a null
                // tag list leaves the row with no tags.
                holder.getView<LinearLayout>(R.id.ll_time).removeAllViews()
                // The container was just cleared, so childCount is 0 here and the loop runs for
                // every non-empty tag list.
                if (item.base_info?.tag == null || holder.getView<LinearLayout>(R.id.ll_time).childCount != item.base_info?.tag?.size) {
                    item.base_info?.tag?.forEach {
                        //标签
                        val tv = TextView(context)
                        tv.text = it.content
                        tv.textSize = 12f
                        tv.maxLines = 1
                        // content_color must be a string Color.parseColor accepts, such as
                        // "#FF6600"; anything else makes it throw during the bind.
                        tv.setTextColor(Color.parseColor(it.content_color))
                        tv.setPadding(
                            SizeUtils.dp2px(5f),
                            SizeUtils.dp2px(1f), SizeUtils.dp2px(5f),
                            SizeUtils.dp2px(1f)
                        )
                        // Each tag gets its own GradientDrawable filled with bg_color and 5 dp
                        // corners, so tags do not share state.
                        val drawable = GradientDrawable()
                        // 设置背景颜色
                        drawable.setColor(Color.parseColor(it.bg_color))
                        // 设置圆角
                        drawable.cornerRadius =
                            SizeUtils.dp2px(5f).toFloat()
                        // 使用自定义的背景
                        tv.background = drawable
                        // addView gives the TextView LinearLayout.LayoutParams. Before this call
                        // tv.layoutParams is null, so the cast below must come after it.
                        holder.getView<LinearLayout>(R.id.ll_time).addView(tv)

                        //设置layoutparms
                        val tagParams =
                            tv.layoutParams as LinearLayout.LayoutParams
                        // The 5 dp left margin applies to every tag, the first one included.
                        tagParams.setMargins(SizeUtils.dp2px(5f), 0, 0, 0)
                    }
                }
            }

            1 -> {
                // A new banner adapter is created on every bind of this row.
                val bannerAdapter: BaseBannerAdapter<BannerModel> =
                    object : BaseBannerAdapter<BannerModel>() {
                        override fun bindData(
                            holder: com.zhpan.bannerview.BaseViewHolder<BannerModel>?,
                            data: BannerModel?,
                            position: Int,
                            pageSize: Int
                        ) {
                            // The page view is looked up in item_banner_operating. A missing view
                            // or null data skips loading rather than failing.
                            val imageView = holder?.findViewById<ImageView>(R.id.image)
                            imageView?.let {
                                // The images are cropped with 15 dp corners, the same radius the
                                // pager is given below.
                                Glide.with(context).load(data?.pic)
                                    .apply(
                                        RequestOptions().transform(
                                            RoundedCorners(
                                                SizeUtils.dp2px(15f)
                                            )
                                        )
                                    )
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .into(it)
                                //点击跳转
                                it.setOnClickListener {
                                    // The tapped page's model, possibly null, is passed on
                                    // together with the adapter's context.
                                    BannerHelp().bannerClick(context, data)
                                }
                            }
                        }

                        override fun getLayoutId(viewType: Int): Int {
                            // Every page uses the same layout whatever the viewType.
                            return R.layout.item_banner_operating
                        }
                    }
                val bannerViewPager = holder.getView<BannerViewPager<BannerModel>>(R.id.banner_operating)

                // The auto-scroll interval and the scroll duration are both given in milliseconds.
                bannerViewPager.setInterval(6000)
                bannerViewPager.setRoundCorner(SizeUtils.dp2px(15f))

                bannerViewPager.setScrollDuration(1000)
                // The first colour is for the normal indicator slider and the second for the
                // selected one.
                bannerViewPager.setIndicatorSliderColor(
                    ContextCompat.getColor(
                        bannerViewPager.context,
                        R.color.color_4DA3A3A3
                    ), ContextCompat.getColor(
                        bannerViewPager.context,
                        R.color.color_4D000000
                    )
                )
                bannerViewPager.setIndicatorStyle(IndicatorStyle.ROUND_RECT)
                bannerViewPager.setIndicatorSliderRadius(SizeUtils.dp2px(6f))

                bannerViewPager.setIndicatorSliderGap(SizeUtils.dp2px(5f))
                // A selected slider is wider, at 10 dp, than an unselected one at 6 dp.
                bannerViewPager.setIndicatorSliderWidth(SizeUtils.dp2px(6f), SizeUtils.dp2px(10f))
                // All configuration and the adapter are set before create(), which builds the
                // pages from the list.
                bannerViewPager.setAdapter(bannerAdapter)

                // The width is read after the view has been laid out. A width of 1150 px gives a
                // height of 300 px. The parent's own layout params are kept, with the new height.
                bannerViewPager.post {
                    bannerViewPager.layoutParams = bannerViewPager.layoutParams.apply {
                        height = (bannerViewPager.width / 3.833).toInt()
                    }
                }

                // A null ad_list goes straight to create().
                bannerViewPager.create(item.ad_list)
            }
        }
    }
}
