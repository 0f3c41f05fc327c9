/*
 * Shows the details of one truck trading record, whose id arrives as the intent extra "id".
 * initView sets up a list that holds one image item. initData asks VehicleDetailsViewModel to load
 * the record. The observer on truckTradingDetailLiveData then fills the phone line, adds a text
 * item and passes images and location to the image item. Click handling reads the latest value of
 * that LiveData to dial, share or open feedback. Sharing to moments goes through the view model
 * and ends in the appletWebUrlLiveData observer.
 */
package com.example.dangerouscargodriver.ui.fragment.home

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.angcyo.dsladapter.DslAdapter
import com.angcyo.dsladapter.DslItemDecoration
import com.angcyo.dsladapter.dslItem
import com.angcyo.dsladapter.findItemByTag
import com.blankj.utilcode.util.SizeUtils
import com.drake.spannable.addSpan
import com.drake.spannable.replaceSpan
import com.drake.spannable.setSpan
import com.drake.spannable.span.GlideImageSpan
import com.drake.spannable.span.HighlightSpan
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.base.activity.BaseAmazingActivity
import com.example.dangerouscargodriver.databinding.ActivityVehicleDetailsBinding
import com.example.dangerouscargodriver.ext.visibleOrGone
import com.example.dangerouscargodriver.ui.dialog.ShareCustomDialog
import com.example.dangerouscargodriver.ui.fragment.home.adapter.ItemVehicleDetailsImage
import com.example.dangerouscargodriver.utils.ShareUtils
import com.example.dangerouscargodriver.utils.WxUtils
import com.example.dangerouscargodriver.utils.dlcIsNotEmpty
import com.example.dangerouscargodriver.utils.formDoubleGreaterThanZero
import com.example.dangerouscargodriver.viewmodel.VehicleDetailsViewModel

/**
 * 车辆详情
 */
class VehicleDetailsActivity :
    BaseAmazingActivity<ActivityVehicleDetailsBinding, VehicleDetailsViewModel>(
        ActivityVehicleDetailsBinding::inflate
    ) {
    /**
     * Shared by initView, which adds the image item, and by the detail observer, which renders the
     * text item and later looks up the image item by tag.
     */
    val dslAdapter = DslAdapter()
    override fun initView(savedInstanceState: Bundle?) {
        vb.title.headTitle.text = "详情"
        vb.title.ibBack.setOnClickListener { finish() }
        vb.rvDsl.run {
            layoutManager = LinearLayoutManager(this@VehicleDetailsActivity)
            adapter = this@VehicleDetailsActivity.dslAdapter
            DslItemDecoration().attachToRecyclerView(this)
        }
        dslAdapter.render {
            // The detail observer later finds this item through
            // findItemByTag("ItemVehicleDetailsImage"), so it must be added here before any data
            // arrives.
            addLastItem(ItemVehicleDetailsImage())
        }
    }

    override fun initData() {
        // A missing extra gives 0, which is passed on to the view model unchanged.
        mViewModel.truckTradingDetail(intent.getIntExtra("id", 0))
    }

    override fun createObserver() {
        mViewModel.truckTradingDetailLiveData.observe(this) {
            vb.tvPhone.text =
                "*拨打电话.${it.contacts}".replaceSpan("*") {
                    GlideImageSpan(
                        vb.tvPhone,
                        R.mipmap.ic_phone
                    ).setDrawableSize(SizeUtils.dp2px(20f), SizeUtils.dp2px(20f))
                }
            dslAdapter.render {
                dslItem(R.layout.item_vehicle_details_text) {
                    itemBindOverride = { itemHolder, _, _, _ ->
                        itemHolder.tv(R.id.tv_name)?.run {
                            // Class 1 shows the truck class with its brand in brackets, and any
                            // other class gets the wanted-to-buy prefix. The price part is
                            // highlighted: price 5 with max 8 gives "5万-8万", only price 5 gives
                            // "5万", only max 8 gives "8万", and when neither passes
                            // formDoubleGreaterThanZero the price-on-request text is shown.
                            text =
                                if (it.trading_class_id == 1) {
                                    "${it.truck_class}(${it.brand})"
                                } else {
                                    "求购${it.truck_class}"
                                }.addSpan(
                                    "  ·  ${
                                        if (formDoubleGreaterThanZero(it.priceGetDouble()) && formDoubleGreaterThanZero(
                                                it.priceMaxGetDouble()
                                            )
                                        ) {
                                            "${it.price}万-${it.price_max}万"
                                        } else if (formDoubleGreaterThanZero(it.priceGetDouble())) {
                                            "${it.price}万"
                                        } else if (formDoubleGreaterThanZero(it.priceMaxGetDouble())) {
                                            "${it.price_max}万"
                                        } else {
                                            "电议"
                                        }
                                    }".setSpan(
                                        HighlightSpan(ContextCompat.getColor(
                                            this@VehicleDetailsActivity,
                                            R.color.color_FF7F2F
                                        ))
                                    )
                                )
                        }
                        itemHolder.tv(R.id.tv_years)?.run {
                            // Age 1 shows the new-car label; any other age shows the registration
                            // time.
                            text =
                                if (it.age == 1) {
                                    "新车"
                                } else {
                                    "上牌时间：${it.register_time}"
                                }
                            // The years line appears only for trading class 1 and is otherwise
                            // gone, not just hidden, so it takes no space.
                            visibleOrGone(it.trading_class_id == 1)
                        }
                        itemHolder.tv(R.id.tv_message)?.run {
                            // The description is shown as is, with no fallback text.
                            text = it.describe
                        }
                    }
                }
            }
            dslAdapter.findItemByTag("ItemVehicleDetailsImage")?.run {
                if (this is ItemVehicleDetailsImage) {
                    this.images = it.images
                    // The location falls back from most to least specific. A town gives
                    // "city-town", otherwise the city alone, then the province, and "-" when
                    // dlcIsNotEmpty rejects all three.
                    this.address = if (dlcIsNotEmpty(it.town_name)) {
                        "${it.city_name}-${it.town_name}"
                    } else if (dlcIsNotEmpty(it.city_name)) {
                        it.city_name
                    } else if (dlcIsNotEmpty(it.province_name)) {
                        it.province_name
                    } else {
                        "-"
                    }
                    // The "update_banner" payload makes the image item rebind, so it shows the
                    // images and address set just above.
                    this.updateAdapterItem("update_banner")
                }
            }
        }
        // Fires only after getAppletWebUrl, which the moments button in the share dialog triggers.
        // The title and image follow the same rules as the friend share below, but the link comes
        // from the loaded web URL.
        mViewModel.appletWebUrlLiveData.observe(this){
            ShareUtils.shareWechatMoments(
                title = if (mViewModel.truckTradingDetailLiveData.value?.trading_class_id == 1) {
                    "[车辆出售]${mViewModel.truckTradingDetailLiveData.value?.truck_class}(${mViewModel.truckTradingDetailLiveData.value?.brand})"
                } else {
                    "[车辆购买] 求购${mViewModel.truckTradingDetailLiveData.value?.truck_class}"
                },
                text = "",
                imageUrl = if (dlcIsNotEmpty(mViewModel.truckTradingDetailLiveData.value?.images)) {
                    // The first image is used as the share picture; when the list is empty a fixed
                    // image URL is used instead.
                    mViewModel.truckTradingDetailLiveData.value?.images?.get(0)
                } else {
                    "https://cdn.app-host.example/image/Public/Images/upload/2339/2209/f732135ed2e5037460f57d3db33fd746.png"
                },
                link = it.url
            )
        }
    }

    override fun initListener() {
        // Routes taps on these three views to onClick, which tells them apart by view id.
        setOnClick(vb.tvPhone, vb.tvShare, vb.tvFeedback)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_phone -> {
                Intent(Intent.ACTION_DIAL).run {
                    // ACTION_DIAL only opens the dialer with the number filled in; it places no
                    // call itself.
                    this.data = Uri.parse("tel:${mViewModel.truckTradingDetailLiveData.value?.phone}")
                    startActivity(this)
                }
            }

            R.id.tv_share -> {
                // The friend share builds a mini-program path from trading_id at tap time. The
                // moments share asks the view model for a web URL and finishes in the observer
                // above.
                ShareCustomDialog(shareWechatClick = {
                    ShareUtils.shareOneKeyShareTitleLinkImageUrl(
                        title = if (mViewModel.truckTradingDetailLiveData.value?.trading_class_id == 1) {
                            "[车辆出售]${mViewModel.truckTradingDetailLiveData.value?.truck_class}(${mViewModel.truckTradingDetailLiveData.value?.brand})"
                        } else {
                            "[车辆购买] 求购${mViewModel.truckTradingDetailLiveData.value?.truck_class}"
                        },
                        link = "pages/vehicleBuyingSelling/tradingDetail/tradingDetail?id=${mViewModel.truckTradingDetailLiveData.value?.trading_id}",
                        imageUrl = if (dlcIsNotEmpty(mViewModel.truckTradingDetailLiveData.value?.images)) {
                            // This picks the same first image, or the same fallback, as the
                            // moments share.
                            mViewModel.truckTradingDetailLiveData.value?.images?.get(0)
                        } else {
                            "https://cdn.app-host.example/image/Public/Images/upload/2339/2209/f732135ed2e5037460f57d3db33fd746.png"
                        },
                    )
                }, shareMomentClick = {
                    mViewModel.getAppletWebUrl()
                }).show(supportFragmentManager, "ShareCustomDialog")
            }

            R.id.tv_feedback -> {
                // Feedback hands off entirely to WxUtils.wx with this activity as context.
                WxUtils.wx(this)
            }
        }
    }
}
