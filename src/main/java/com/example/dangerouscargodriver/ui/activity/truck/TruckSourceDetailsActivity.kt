/*
 * Shows one truck source as a vertical list of labelled rows, with two bottom buttons for acting
 * on it. The intent's "type" extra picks the mode. When it is present, details come from
 * getTsDetail and the buttons only offer a call to the owner. When it is absent, details come from
 * getTruckSourceDetail and the buttons follow the source's status. Each emission of
 * mTruckSourceModel adds items bound by the binder classes and sets the button labels; onClick
 * then dispatches by comparing those labels.
 */
package com.example.dangerouscargodriver.ui.activity.truck

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import com.angcyo.dsladapter.DslAdapter
import com.angcyo.dsladapter.DslAdapterStatusItem
import com.angcyo.dsladapter.DslItemDecoration
import com.angcyo.dsladapter.dslItem
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.base.activity.BaseAmazingActivity
import com.example.dangerouscargodriver.databinding.ActivityTruckSourceDetailsBinding
import com.example.dangerouscargodriver.ext.gone
import com.example.dangerouscargodriver.ext.logd
import com.example.dangerouscargodriver.ext.toast
import com.example.dangerouscargodriver.ui.activity.matching.MatchingActivity
import com.example.dangerouscargodriver.ui.dialog.ShareCustomDialog
import com.example.dangerouscargodriver.utils.DlcTextUtils
import com.example.dangerouscargodriver.utils.ShareUtils
import com.example.dangerouscargodriver.utils.WxUtils
import com.example.dangerouscargodriver.utils.dlcIsNotEmpty
import com.example.dangerouscargodriver.utils.formDoubleGreaterThanZero
import com.example.dangerouscargodriver.view.addressselector.dp2px
import com.example.dangerouscargodriver.viewmodel.TruckSourceDetailsViewModel
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * The lambda passed to BaseAmazingActivity inflates ActivityTruckSourceDetailsBinding; vb and
 * mViewModel used below are not declared in this class.
 */
class TruckSourceDetailsActivity :
    BaseAmazingActivity<ActivityTruckSourceDetailsBinding, TruckSourceDetailsViewModel>({
        ActivityTruckSourceDetailsBinding.inflate(
            it
        )
    }) {

    // One adapter serves the whole list; it is created on first use and filled by the model
    // observer.
    private val dslAdapter by lazy {
        DslAdapter()
    }



    override fun initView(savedInstanceState: Bundle?) {
        vb.title.headTitle.text = "车源详情"
        vb.title.ibBack.setOnClickListener { finish() }
        vb.rvDsl.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        vb.rvDsl.adapter = dslAdapter
        DslItemDecoration().attachToRecyclerView(vb.rvDsl)
        // Shows the library's loading status item until the observer adds the rows and sets the
        // status back to normal.
        dslAdapter.render {
            setAdapterStatus(DslAdapterStatusItem.ADAPTER_STATUS_LOADING)
        }
    }

    // Both requests pass the truck_source_id extra, which reads as 0 when absent. Only whether the
    // "type" extra is non-null matters here; its value is not read.
    override fun initData() {
        if (intent.getStringExtra("type") != null) {
            mViewModel.getTsDetail(intent.getIntExtra("truck_source_id", 0))
        } else {
            mViewModel.getTruckSourceDetail(intent.getIntExtra("truck_source_id", 0))
        }
    }

    override fun createObserver() {
        // This is the only place that fills the list and labels the bottom buttons. Each emitted
        // TruckSourceModel, it, is handed to every binder that needs it.
        mViewModel.mTruckSourceModel.observe(this) {
            dslAdapter.render {
                // Each section is an item_title heading bound by a title object, followed by its
                // rows. The order of the dslItem calls is the order on screen.
                dslItem(R.layout.item_title) {
                    itemBindOverride = RouteTitleBinder
                }
                dslItem(R.layout.item_route_message) {
                    itemBindOverride = RouteMessageBinder(this@TruckSourceDetailsActivity, it)
                }
                dslItem(R.layout.item_title) {
                    itemBindOverride = VehicleTitleBinder
                }
                //车牌号不为空时才显示
                if (it.truckNo.dlcIsNotEmpty()) {
                    // TruckTypeBinder handles the opposite case: when this plate row is skipped,
                    // it takes over the first-row padding and background.
                    dslItem(R.layout.item_form_shwo_text) {
                        itemBindOverride = PlateNumberBinder(it)
                    }
                }
                dslItem(R.layout.item_form_shwo_text) {
                    itemBindOverride = TruckTypeBinder(it)
                }
                // Carry category uses the item_form_shwo_text_copy layout, whose root is looked up
                // as cl_root instead of the ll_root used by the other rows.
                dslItem(R.layout.item_form_shwo_text_copy) {
                    itemBindOverride = CarryCategoryBinder(it)
                }
                dslItem(R.layout.item_form_shwo_text) {
                    // The tonnage row is bound inline: side padding only, a white background, a
                    // title from the approved_dead_weight string, and the weight followed by 吨.
                    // For example, weight 30 shows 30吨.
                    itemBindOverride = { itemHolder, _, _, _ ->
                        itemHolder.v<LinearLayout>(R.id.ll_root)?.run {
                            setPadding(
                                dp2px(this, 10f).toInt(),
                                0,
                                dp2px(this, 10f).toInt(),
                                0
                            )
                            setBackgroundResource(R.color.white)
                        }
                        //审核核定吨位
                        itemHolder.tv(R.id.tv_title)?.run {
                            text = this@TruckSourceDetailsActivity.resources.getString(R.string.approved_dead_weight)
                        }
                        itemHolder.tv(R.id.tv_content)?.run {
                            text = "${it.weight}吨"
                        }
                    }
                    // Adds a bottom inset of dp2px(20) under this row, painted white by the item
                    // decoration, so the gap before the start-time row matches the rows' white
                    // background.
                    itemBottomInsert = dp2px(this@TruckSourceDetailsActivity, 20f).toInt()
                    itemDecorationColor = ContextCompat.getColor(
                        this@TruckSourceDetailsActivity,
                        R.color.white
                    )
                }
                dslItem(R.layout.item_form_shwo_text) {
                    itemBindOverride = StartTimeBinder(it)
                }
                dslItem(R.layout.item_title) {
                    itemBindOverride = FreightTitleBinder
                }
                dslItem(R.layout.item_form_shwo_text) {
                    itemBindOverride = ExpectPriceBinder(it)
                }
                dslItem(R.layout.item_title) {
                    itemBindOverride = MoreTitleBinder
                }
                dslItem(R.layout.item_form_shwo_text) {
                    itemBindOverride = ContactBinder(it)
                }
                dslItem(R.layout.item_form_shwo_text) {
                    itemBindOverride = TruckNumberBinder(it)
                }
                // Clears the loading status set in initView once all items are added.
                setAdapterStatus(DslAdapterStatusItem.ADAPTER_STATUS_NORMAL)
            }

            // Viewer mode passes tvLeft to gone and offers only 联系车主 on the right; owner mode
            // labels both buttons from status.
            if (intent.getStringExtra("type") != null) {
                gone(vb.tvLeft)
                vb.tvRight.text = "联系车主"
            } else {
                // Status 1 offers 下架 and 匹配货源. Status 2 offers 删除 and 上架. Any other value, 3
                // included, offers only 删除 and passes tvRight to gone.
                when (it.status) {
                    //1 发布中，2 已下架
                    1 -> {
                        vb.tvLeft.text = "下架"
                        vb.tvRight.text = "匹配货源"
                    }
                    2 -> {
                        vb.tvLeft.text = "删除"
                        vb.tvRight.text = "上架"
                    }
                    else -> {
                        vb.tvLeft.text = "删除"
                        gone(vb.tvRight)
                    }
                }
            }
        }
        //上下架
        mViewModel.operateTruckSourceState.observe(this) {
            // After a take-down or relist reports true, the details are fetched again with
            // getTruckSourceDetail, so this observer runs render again and relabels the buttons.
            if (it) {
                mViewModel.getTruckSourceDetail(intent.getIntExtra("truck_source_id", 0))
            }
        }
        //删除
        mViewModel.delTruckSourceState.observe(this) {
            // A true delete result closes the screen; false leaves it open.
            if (it) {
                finish()
            }
        }
        //获取小程序对应的链接成功后
        mViewModel.appletWebUrlLiveData.observe(this) {
            // Builds the share title from the current model. For example, from A, to B, truckClass
            // X, sgClass 3, weight 20 and price 500 give [车源]A-B X 3 20吨 500元, provided
            // formDoubleGreaterThanZero accepts 500. A price that does not parse becomes a null
            // Double before that check.
            var shareItemName =
                "[车源]${mViewModel.mTruckSourceModel.value?.fromCityName}-${mViewModel.mTruckSourceModel.value?.toCityName} " +
                        "${mViewModel.mTruckSourceModel.value?.truckClass} " +
                        "${mViewModel.mTruckSourceModel.value?.sgClass} " +
                        "${mViewModel.mTruckSourceModel.value?.weight}吨 " +
                        "${if (mViewModel.mTruckSourceModel.value?.expectPrice?.toDoubleOrNull()
                                .formDoubleGreaterThanZero()
                        ) mViewModel.mTruckSourceModel.value?.expectPrice + "元" else ""}"
            logd("车源的title================= $shareItemName")
            // The emitted value is the applet link requested by the dialog's third callback. It is
            // passed to shareWechatMoments together with the title, an empty second argument and a
            // fixed image address.
            ShareUtils.shareWechatMoments(
                shareItemName, "",
                "https://cdn.freight-share.example/image/Public/Images/upload/2339/2209/f732135ed2e5037460f57d3db33fd746.png",
                it
            )
        }
    }

    override fun initListener() {
        // Routes taps on all four views to onClick below.
        setOnClick(vb.tvCustomerService, vb.tvShare, vb.tvLeft, vb.tvRight)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_customer_service -> {
                //客服
                WxUtils.wx(this)
            }
            R.id.tv_share -> {
                // The dialog gets three callbacks. The first shares a title, a page path and an
                // image. The second opens the circle page for this source. The third only requests
                // the applet link; the actual share then happens in the appletWebUrlLiveData
                // observer.
                ShareCustomDialog({
                    val shareItemName =
                        "[车源]${mViewModel.mTruckSourceModel.value?.fromCityName}-${mViewModel.mTruckSourceModel.value?.toCityName} " +
                                "${mViewModel.mTruckSourceModel.value?.truckClass} " +
                                "${mViewModel.mTruckSourceModel.value?.sgClass} " +
                                "${mViewModel.mTruckSourceModel.value?.weight}吨 " +
                                "${if (mViewModel.mTruckSourceModel.value?.expectPrice?.toDoubleOrNull()
                                        .formDoubleGreaterThanZero()
                                ) mViewModel.mTruckSourceModel.value?.expectPrice + "元" else ""}"
                    // The page path uses truckSourceId from the loaded model, not the
                    // truck_source_id extra that the operations below use.
                    ShareUtils.shareOneKeyShareTitleLinkImageUrl(
                        shareItemName,
                        "sgOrders/vehicle/vehicleDetails/vehicleDetails?truck_source_id=${mViewModel.mTruckSourceModel.value?.truckSourceId}",
                        "https://cdn.freight-share.example/image/Public/Images/upload/2339/2209/f732135ed2e5037460f57d3db33fd746.png"
                    )
                }, {
                    //圈子
                    ShareUtils.openDangerousBlog(this,"pages/chat/chat?msg_type=2&id=${mViewModel.mTruckSourceModel.value?.truckSourceId}")
                }, {
                    //朋友圈
                    mViewModel.getAppletWebUrl()
                }).show(supportFragmentManager, "ShareCustomDialog")
            }
            R.id.tv_left -> {
                // The action is chosen by the exact label the observer wrote, so changing a label
                // means changing its case here too.
                when (vb.tvLeft.text) {
                    "下架" -> {
                        //下架
                        mViewModel.operateTruckSource(intent.getIntExtra("truck_source_id", 0))
                    }
                    "删除" -> {
                        //删除车源
                        mViewModel.delTruckSource(intent.getIntExtra("truck_source_id", 0))
                    }
                }
            }
            R.id.tv_right -> {
                // The right button also dispatches on its label. 匹配货源 opens MatchingActivity, 上架
                // calls the same operateTruckSource as 下架, and 联系车主 dials the owner.
                when (vb.tvRight.text) {
                    "匹配货源" -> {
                        //匹配货源
                        val intent = Intent(this, MatchingActivity::class.java)
                        // Passes the model's id under the key truckSourceId, which differs from
                        // the truck_source_id key this screen reads.
                        intent.putExtra("truckSourceId", mViewModel.mTruckSourceModel.value?.truckSourceId)
                        startActivity(intent)
                    }
                    "上架" -> {
                        //上架
                        mViewModel.operateTruckSource(
                            intent.getIntExtra(
                                "truck_source_id",
                                0
                            )
                        )
                    }
                    "联系车主" -> {
                        // ACTION_DIAL opens the dialer with submitPhone filled in; it does not
                        // place the call itself.
                        if (DlcTextUtils().isNotEmpty(mViewModel.mTruckSourceModel.value?.submitPhone)) {
                            //拨打电话
                            val intent = Intent(Intent.ACTION_DIAL)
                            val data =
                                Uri.parse("tel:${mViewModel.mTruckSourceModel.value?.submitPhone}")
                            intent.data = data
                            startActivity(intent)
                        } else {
                            // With no phone number loaded, the user is asked to refresh instead of
                            // being sent to the dialer.
                            toast("网络繁忙请刷新页面")
                        }
                    }
                }
            }
        }
    }
}
