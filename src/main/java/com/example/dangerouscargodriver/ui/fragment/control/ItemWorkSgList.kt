/*
 * Binds one home-list cell that stacks a scrolling text marquee, a swipeable banner of order cards
 * and a grid of action buttons, and it rebuilds all three on every bind. Before binding,
 * mOrderList and recommendedArray must be filled and the four callback fields assigned. Each bind
 * hides any banner whose list is empty and posts a refresh of the others from those fields. Each
 * order card is filled from an OrderListBean, with its labels, contact, time and address chosen by
 * sg_add_way, current_user_type and order_status. The button labels come from the signed-in user's
 * role and account type and are rebuilt only when the update_user_info payload arrives.
 */
package com.example.dangerouscargodriver.ui.fragment.control

import android.Manifest
import android.content.Context
import android.content.Intent
import android.text.Html
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.GridLayoutManager

import com.angcyo.dsladapter.DslAdapterItem
import com.angcyo.dsladapter.DslViewHolder
import com.angcyo.dsladapter.containsPayload
import com.angcyo.dsladapter.setHeight
import com.blankj.utilcode.util.SizeUtils
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.appViewModel
import com.example.dangerouscargodriver.base.BaseGoodsOrderChick
import com.example.dangerouscargodriver.base.BaseOrderChick
import com.example.dangerouscargodriver.bean.OrderListBean
import com.example.dangerouscargodriver.ext.gone
import com.example.dangerouscargodriver.ext.logd
import com.example.dangerouscargodriver.ext.visible
import com.example.dangerouscargodriver.ui.activity.recommended.RecommendedActivity
import com.example.dangerouscargodriver.utils.DlcTextUtils
import com.example.dangerouscargodriver.view.addressselector.dp2px
import com.example.dangerouscargodriver.viewmodel.WorkViewModel
import com.example.dangerouscargodriver.ui.activity.resource.dispatch.order.MyNewOrderDetailInfoActivity
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.kongzue.dialogx.dialogs.PopNotification
import com.zhpan.bannerview.BannerViewPager
import com.zhpan.bannerview.BaseBannerAdapter
import com.zhpan.bannerview.BaseViewHolder
import com.zhpan.indicator.enums.IndicatorStyle

/**
 * @Description:首页列表
 */
class ItemWorkSgList(var mViewModel: WorkViewModel, var context: Context, var fm: FragmentManager) :
    DslAdapterItem() {
    /**
     * Adapter for the button grid, created in init so it exists before the first bind. Its data is
     * the list of button labels built under the update_user_info payload.
     */
    var mGoodsClickAdapter: GoodsClickAdapter
    /**
     * Used only by cards whose sg_add_way is 1. It is read when a card button is tapped, not when
     * the card is bound, so it must be assigned before that tap.
     */
    lateinit var mGoodsOrderChick: ((String, OrderListBean) -> Unit)
    /**
     * Used by cards whose sg_add_way is neither 1 nor 3, and read only when a card button is
     * tapped.
     */
    lateinit var mBaseOrderChick: ((String, OrderListBean) -> Unit)
    /**
     * Used by cards whose sg_add_way is 3, and read only when a card button is tapped.
     */
    lateinit var mContractOrderChick: ((String, OrderListBean) -> Unit)
    /**
     * Pages of the order banner. When it is null or empty the banner is hidden. The posted refresh
     * reads this field when it runs, not when it is queued.
     */
    var mOrderList: ArrayList<OrderListBean>? = null
    /**
     * Marquee lines, each rendered as HTML. A line containing 货源 is shown as a cargo line, and any
     * other line is shown as a vehicle line.
     */
    var recommendedArray: ArrayList<String>? = null
    /**
     * Receives the label of the tapped grid button, for example 发布车源.
     */
    lateinit var rvClicks: ((String) -> Unit)
    /**
     * Builds fresh banner adapters and a fresh grid layout manager on each call, then refreshes
     * the banners from the fields. The button list is touched only when the update_user_info
     * payload is present.
     */
    override fun onItemBind(itemHolder: DslViewHolder, itemPosition: Int, adapterItem: DslAdapterItem, payloads: List<Any>) {
        // The icon and the screen index are chosen by the same test. Text without 货源 gets the car
        // icon and opens RecommendedActivity with index 1. Text with 货源 gets the box icon and
        // index 0. Null text gives a null indexOf, which is not -1, so it takes the box and index
        // 0.
        val mBannerRecommended = object : BaseBannerAdapter<String>() {
            override fun bindData(holder: BaseViewHolder<String>?, data: String?, position: Int, pageSize: Int) {
                val tvText = holder?.findViewById<TextView>(R.id.tv_text)
                if (data?.indexOf("货源")==-1) {
                    ContextCompat.getDrawable(context, R.mipmap.ic_orange_car).let {
                        // setCompoundDrawables draws with the drawable's own bounds, so the bounds
                        // are set to its intrinsic minimum size first.
                        it?.setBounds(0, 0, it.minimumWidth, it.minimumHeight)
                        tvText?.setCompoundDrawables(it, null, null, null)
                    }
                } else {
                    ContextCompat.getDrawable(context, R.mipmap.ic_blue_box).let {
                        it?.setBounds(0, 0, it.minimumWidth, it.minimumHeight)
                        tvText?.setCompoundDrawables(it, null, null, null)
                    }
                }
                // Flag 0 is the legacy HTML mode, so tags in the marquee text become styled spans.
                tvText?.text = Html.fromHtml(data, 0)
                tvText?.setOnClickListener {
                    context.startActivity(Intent(context, RecommendedActivity::class.java).apply {
                        putExtra("index", if (data?.indexOf("货源") == -1) 1 else 0)
                    })
                }
            }
            override fun getLayoutId(viewType: Int): Int {
                return R.layout.item_recommended_text
            }
        }
        // Autoplay is tied to the item's lifecycle. It advances every 4000 ms, with a 1000 ms
        // slide, and the indicator is hidden. create() must come last in the chain because it
        // builds the pager from these settings.
        itemHolder.v<BannerViewPager<String>>(R.id.vp_marquee)
            ?.setLifecycleRegistry(lifecycle)
            ?.setIndicatorVisibility(View.GONE)//关闭
            ?.setInterval(4000)
            ?.setScrollDuration(1000)
            ?.setAutoPlay(true)//自动轮播
            ?.setAdapter(mBannerRecommended)
            ?.apply {
                // The marquee is fixed at 45dp high regardless of its text.
                setHeight(dp2px(45f))
            }?.create()
        // Adapter for one order card per OrderListBean. Every view is looked up through the holder
        // on each bind, so it sets or resets each field it relies on.
        val mBanner = object : BaseBannerAdapter<OrderListBean>() {
            override fun bindData(holder: BaseViewHolder<OrderListBean>?, data: OrderListBean?, position: Int, pageSize: Int) {
                val tvTip = holder?.findViewById<TextView>(R.id.tv_tip)
                val tvStartCity = holder?.findViewById<TextView>(R.id.tv_start_city)
                val tvEndCity = holder?.findViewById<TextView>(R.id.tv_end_city)
                val tvType = holder?.findViewById<TextView>(R.id.tv_type)
                val tvDriver = holder?.findViewById<TextView>(R.id.tv_driver)
                val tvEndTime = holder?.findViewById<TextView>(R.id.tv_end_time)
                val tvEndAddress = holder?.findViewById<TextView>(R.id.tv_end_address)
                val clBg = holder?.findViewById<ConstraintLayout>(R.id.cl_bg)
                val tvDistance = holder?.findViewById<TextView>(R.id.tv_distance)
                // The distance shows only when it parses to a whole number above 0. "0", decimals
                // and non-numeric text stay hidden. It is hidden first, so a recycled page does
                // not keep an earlier distance.
                tvDistance?.gone()
                // Only the first address_info entry is ever read for distance, cities and
                // addresses.
                if (DlcTextUtils().isNotEmpty(data?.address_info?.get(0)?.distance)) {
                    if ((data?.address_info?.get(0)?.distance?.toIntOrNull() ?: 0) > 0){
                        tvDistance?.visible()
                        tvDistance?.text = "${data?.address_info?.get(0)?.distance}km"
                    }
                }
                // Each tap on the card first shows a notice if either location permission is
                // missing, then asks for both permissions. The notice is a hint only, and the
                // request below runs on every tap.
                clBg?.setOnClickListener {
                    if (!XXPermissions.isGranted(
                            context, Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION
                        )
                    ) {
                        // The notice does not block the flow. A tap on it just dismisses it, and
                        // it also closes itself after 10 seconds.
                        PopNotification.build()
                            .noAutoDismiss()
                            .setMessage("为了实现货源功能，需要访问您的位置权限，您如果拒绝将无法完整使用上述功能")
                            .setOnPopNotificationClickListener { notification, view ->
                                notification.dismiss()
                                true
                            }
                            .autoDismiss(10_000)
                            .show()
                    }
                    // The outcome of the request decides whether the detail flow starts. The flow
                    // starts on a grant, and on a denial only if the denial is permanent.
                    XXPermissions.with(context)
                        .permission(Manifest.permission.ACCESS_FINE_LOCATION)
                        .permission(Manifest.permission.ACCESS_COARSE_LOCATION)
                        .request(object : OnPermissionCallback {
                            // allGranted is not checked, so a partial grant, such as coarse
                            // location only, still starts the flow. The flow hands walletUpgrade
                            // an action that opens the order detail screen, plus a verifyFree
                            // callback that forwards the id and code to mViewModel.
                            override fun onGranted(permissions: MutableList<String>, allGranted: Boolean) {
                                appViewModel.walletUpgrade(context,fm,{
                                    context.startActivity(Intent(context, MyNewOrderDetailInfoActivity::class.java).apply {
                                        // Each extra is put only when its field is non-null, so
                                        // the detail screen may receive neither order_id nor
                                        // current_user_type.
                                        data?.base_info?.order_id?.toInt()?.let {
                                            putExtra("order_id", it)
                                        }
                                        data?.base_info?.current_user_type?.toInt()?.let {
                                            putExtra("current_user_type", it)
                                        }
                                    })
                                },
                                    verifyFree@ { id, code ->
                                        mViewModel.verifyFree(id!!, code)
                                    },false)
                            }

                            // A plain denial ends here with no further action. Only a permanent
                            // denial, where never is true, still runs the same detail flow as a
                            // grant.
                            override fun onDenied(permissions: MutableList<String>, never: Boolean) {
                                super.onDenied(permissions, never)
                                if (never) {
                                    appViewModel.walletUpgrade(context,fm,{
                                        context.startActivity(Intent(context, MyNewOrderDetailInfoActivity::class.java).apply {
                                            data?.base_info?.order_id?.toInt()?.let {
                                                putExtra("order_id", it)
                                            }
                                            data?.base_info?.current_user_type?.toInt()?.let {
                                                putExtra("current_user_type", it)
                                            }
                                        })                                        },
                                        verifyFree@ { id, code ->
                                            mViewModel.verifyFree(id!!, code)
                                        },false)
                                }
                            }
                        })

                }
                // The tip badge is chosen by sg_add_way: 1 is yellow with dark text, 2 is blue and
                // 3 is orange, both with white text. Any other value leaves the badge as it was,
                // including on a recycled page.
                when (data?.base_info?.sg_add_way) {
                    1 -> {
                        tvTip?.text = "发布货源"
                        tvTip?.setBackgroundResource(R.drawable.bg_log_rounded_top_button_ffe500)
                        tvTip?.setTextColor(ContextCompat.getColor(tvTip.context, R.color.color_333333))
                    }

                    2 -> {
                        // order_type adds a suffix. For example, order_type 2 gives 派单发货-外协, and
                        // an unknown type adds nothing.
                        tvTip?.text = "派单发货${
                            when (data?.base_info?.order_type) {
                               1->"-自有"
                               2->"-外协"
                               3->"-专线"
                               else->""
                            }
                        }"
                        tvTip?.setBackgroundResource(R.drawable.bg_log_rounded_top_button_5576fa)
                        tvTip?.setTextColor(ContextCompat.getColor(tvTip.context, R.color.white))
                    }

                    3 -> {
                        tvTip?.text = "合同派单"
                        tvTip?.setBackgroundResource(R.drawable.bg_log_rounded_top_button_ffa700)
                        tvTip?.setTextColor(ContextCompat.getColor(tvTip.context, R.color.white))
                    }
                }
                tvStartCity?.text = data?.address_info?.get(0)?.from_city
                tvEndCity?.text = data?.address_info?.get(0)?.to_city
                tvType?.text = data?.status_info?.order_status_name
                // The contact line is chosen by sg_add_way and current_user_type. For ways 1 and
                // 3, user type 3 shows the carrier's creator. Otherwise way 1 shows the shipper
                // (sg_contact) and way 3 shows the base creator. Every other way, including null,
                // falls to the role check below.
                if (data?.base_info?.sg_add_way == 1 && data.base_info?.current_user_type == 3) {
                    tvDriver?.text = "联  系  人: ${data.carrier_info?.creator_contact} ${data.carrier_info?.creator_phone}"
                }else if (data?.base_info?.sg_add_way == 1 && data.base_info?.current_user_type != 3) {
                    tvDriver?.text = "货\t\t\t\t\t主： ${data.base_info?.sg_contact} ${data.base_info?.sg_contact_phone}"
                } else if (data?.base_info?.sg_add_way == 3 && data.base_info?.current_user_type == 3) {
                    tvDriver?.text = "联  系  人: ${data.carrier_info?.creator_contact} ${data.carrier_info?.creator_phone}"
                } else if (data?.base_info?.sg_add_way == 3 && data.base_info?.current_user_type != 3) {
                    tvDriver?.text = "联  系  人: ${data.base_info?.creator_contact} ${data.base_info?.creator_phone}"
                } else {
                    // Roles 33 and 34 see the order's creator as the recorder, and every other
                    // role sees the driver.
                    tvDriver?.text =
                        if (appViewModel.mUserInfo.value?.roleInfo?.roleId == "33" || appViewModel.mUserInfo.value?.roleInfo?.roleId == "34") "录  单  员：${data?.base_info?.creator_contact} ${data?.base_info?.creator_phone}"
                        else "驾  驶  员：${data?.carrier_info?.driver_name} ${data?.carrier_info?.driver_phone}"
                }
                // Status 10 and 15, and 20 when sg_add_way is not 1, show the load window. Status
                // 30 and 40 show nothing. With no end time, only the start time is shown. With no
                // start time, no time is shown.
                tvEndTime?.text = when (data?.status_info?.order_status) {
                    10, 15 -> {
                        // Both times are reformatted from the yyyy-MM-dd HH:mm pattern into the
                        // MM月dd日 HH:mm pattern. The start is shown alone when the end is empty,
                        // and the two are joined with a dash otherwise.
                        if (DlcTextUtils().isEmpty(data.base_info?.load_start_time)) ""
                        else if (DlcTextUtils().isEmpty(data.base_info?.load_end_time)) "装货时间：${
                            DlcTextUtils(

                            ).timeToString(data.base_info?.load_start_time!!, "yyyy-MM-dd HH:mm", "MM月dd日 HH:mm")
                        }"
                        else "装货时间：${
                            DlcTextUtils().timeToString(
                                data.base_info?.load_start_time!!,
                                "yyyy-MM-dd HH:mm",
                                "MM月dd日 HH:mm"
                            )
                        } - ${
                            DlcTextUtils().timeToString(
                                data.base_info?.load_end_time!!,
                                "yyyy-MM-dd HH:mm",
                                "MM月dd日 HH:mm"
                            )
                        }"
                    }
                    20 -> {
                        // For self-published cargo (sg_add_way 1), status 20 shows no time.
                        if (data.base_info?.sg_add_way != 1) {
                            if (DlcTextUtils().isEmpty(data.base_info?.load_start_time)) ""
                            else if (DlcTextUtils().isEmpty(data.base_info?.load_end_time)) "装货时间：${
                                DlcTextUtils(

                                ).timeToString(data.base_info?.load_start_time!!, "yyyy-MM-dd HH:mm", "MM月dd日 HH:mm")
                            }"
                            else "装货时间：${
                                DlcTextUtils().timeToString(
                                    data.base_info?.load_start_time!!,
                                    "yyyy-MM-dd HH:mm",
                                    "MM月dd日 HH:mm"
                                )
                            } - ${
                                DlcTextUtils().timeToString(
                                    data.base_info?.load_end_time!!,
                                    "yyyy-MM-dd HH:mm",
                                    "MM月dd日 HH:mm"
                                )
                            }"
                        } else ""
                    }
                    30, 40 -> {
                        ""
                    }
                    else -> {
                        // Unknown statuses show only the start time, never a window.
                        if (DlcTextUtils().isEmpty(data?.base_info?.load_start_time)) ""
                        else "装货时间：${DlcTextUtils().timeToString(data?.base_info?.load_start_time!!, "yyyy-MM-dd HH:mm", "MM月dd日 HH:mm")}"
                    }
                }
                // The time row collapses when the text is empty, so the cards with no time take no
                // space for it.
                if ((tvEndTime?.text?.length ?: 0) <= 0) {
                    tvEndTime?.gone()
                } else {
                    tvEndTime?.visible()
                }
                // Here data is required to be non-null, unlike the null-tolerant reads above. The
                // label follows the status: 10 and 15 show the loading place, and 30 and 40 show
                // the unloading place. Status 20 shows the unloading place only for sg_add_way 1,
                // and the loading place otherwise. Other statuses show the loading place.
                when (data!!.status_info?.order_status) {
                    10, 15 -> {
                        // The detailed address is preferred. When it is empty, province, city and
                        // town are joined with spaces instead.
                        if (DlcTextUtils().isNotEmpty(data.address_info?.get(0)?.from_info)) tvEndAddress?.text = "装货地点：${
                            data.address_info?.get(
                                0
                            )?.from_info
                        }"
                        else tvEndAddress?.text = "装货地点：${
                            data.address_info?.get(
                                0
                            )?.from_province
                        } ${data.address_info?.get(0)?.from_city} ${data.address_info?.get(0)?.from_town}"


                    }
                    20 -> {
                        if (data.base_info?.sg_add_way == 1) {
                            if (DlcTextUtils().isNotEmpty(data.address_info?.get(0)?.to_info)) tvEndAddress?.text = "卸货地点：${
                                data.address_info?.get(
                                    0
                                )?.to_info
                            }"
                            else tvEndAddress?.text = "卸货地点：${
                                data.address_info?.get(
                                    0
                                )?.to_province
                            } ${data.address_info?.get(0)?.to_city} ${data.address_info?.get(0)?.to_town}"
                        } else {
                            if (DlcTextUtils().isNotEmpty(data.address_info?.get(0)?.from_info)) tvEndAddress?.text = "装货地点：${
                                data.address_info?.get(
                                    0
                                )?.from_info
                            }"
                            else tvEndAddress?.text = "装货地点：${
                                data.address_info?.get(
                                    0
                                )?.from_province
                            } ${data.address_info?.get(0)?.from_city} ${data.address_info?.get(0)?.from_town}"
                        }
                    }
                    30, 40 -> {
                        if (DlcTextUtils().isNotEmpty(data.address_info?.get(0)?.to_info)) tvEndAddress?.text = "卸货地点：${
                            data.address_info?.get(
                                0
                            )?.to_info
                        }"
                        else tvEndAddress?.text = "卸货地点：${
                            data.address_info?.get(
                                0
                            )?.to_province
                        } ${data.address_info?.get(0)?.to_city} ${data.address_info?.get(0)?.to_town}"
                    }
                    else -> {
                        if (DlcTextUtils().isNotEmpty(data.address_info?.get(0)?.from_info)) tvEndAddress?.text = "装货地点：${
                            data.address_info?.get(
                                0
                            )?.from_info
                        }"
                        else tvEndAddress?.text = "装货地点：${
                            data.address_info?.get(
                                0
                            )?.from_province
                        } ${data.address_info?.get(0)?.from_city} ${data.address_info?.get(0)?.from_town}"
                    }
                }
                // Posted so the page already has its laid-out width when it is measured. The
                // banner then grows to fit this page.
                holder?.itemView?.post {
                    holder.itemView.let { view ->
                        measureItemBanner(view, itemHolder)
                    }
                }
                // The action row inside ll_chick follows sg_add_way. Ways 1 and 3 share
                // BaseGoodsOrderChick but report to different callbacks. Every other way uses
                // BaseOrderChick through fragmentInit. ll_chick must exist in the card layout,
                // because the lookup is forced non-null.
                when (data?.base_info?.sg_add_way) {
                    1 -> {
                        BaseGoodsOrderChick(
                            context,
                            data,
                            holder?.findViewById<LinearLayout>(R.id.ll_chick)!!,
                            { type, bean -> mGoodsOrderChick.invoke(type, bean) }
                        ).onClickInit()
                    }
                    3 -> {
                        BaseGoodsOrderChick(
                            context,
                            data,
                            holder?.findViewById<LinearLayout>(R.id.ll_chick)!!,
                            { type, bean -> mContractOrderChick.invoke(type, bean) }
                        ).onClickInit()
                    }
                    else -> BaseOrderChick(
                        context,
                        data,
                        holder?.findViewById<LinearLayout>(R.id.ll_chick)!!,
                        false,
                        { type, bean -> mBaseOrderChick.invoke(type, bean) }
                    ).fragmentInit()
                }
            }
            // Clears every child view of ll_chick on a recycled page, so the next bind starts from
            // an empty action row. Any exception here is swallowed.
            override fun onViewRecycled(holder: BaseViewHolder<OrderListBean>) {
                super.onViewRecycled(holder)
                try {
                    holder.findViewById<LinearLayout?>(R.id.ll_chick)?.run {
                        this.removeAllViews()
                    }
                } catch (e: Exception) {
                }
            }
            override fun getLayoutId(viewType: Int): Int {
                return R.layout.item_banner_order
            }
        }
        // Order cards change only by swiping. The slider colours, shape and sizes are configured
        // but the indicator stays hidden.
        itemHolder.v<BannerViewPager<OrderListBean>>(R.id.banner)?.let {
            it.setLifecycleRegistry(lifecycle)?.setAutoPlay(false)// 自动轮播
                ?.setIndicatorSliderColor(
                    ContextCompat.getColor(it.context, R.color.color_4DA3A3A3),
                    ContextCompat.getColor(it.context, R.color.color_4D000000)
                )
                ?.setIndicatorStyle(IndicatorStyle.ROUND_RECT)
                ?.setIndicatorSliderRadius(SizeUtils.dp2px(6f))
                ?.setIndicatorSliderGap(SizeUtils.dp2px(5f))
                ?.setIndicatorSliderWidth(SizeUtils.dp2px(6f), SizeUtils.dp2px(10f))
                ?.setIndicatorVisibility(View.GONE)
                ?.setAdapter(mBanner)
        }?.create()
        // There are six spans per row. With 3, 6 or 9 buttons each takes 2 spans, so three fit per
        // row. With any other count each takes 3, so two fit per row. For example, 4 buttons make
        // two rows of two, and 5 leave one button alone on the third row.
        val layoutManager = GridLayoutManager(context, 6)
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // The size is chosen from the total button count, not the position, so all buttons
                // in one layout are the same width.
                return if (mGoodsClickAdapter.data.size % 3 == 0) 2 else 3
            }
        }
        layoutManager.isSmoothScrollbarEnabled = false
        // A new layout manager is attached on each bind, so the span rule reads the adapter's
        // current size.
        itemHolder.rv(R.id.rv_click)?.run {
            this.layoutManager = layoutManager
            adapter = mGoodsClickAdapter
        }
        // Hands the tapped label string, not its position, to rvClicks.
        mGoodsClickAdapter.setOnItemClickListener { _, _, position ->
            rvClicks.invoke(mGoodsClickAdapter.data[position])
        }
        // The banners and the button grid are rebuilt on every bind, so banner data is refreshed
        // on every bind. Only the refresh of the button list depends on which payload arrived.
        run {
            if (mOrderList?.size ?: 0 > 0) {
                itemHolder.v<BannerViewPager<OrderListBean>>(R.id.banner)?.let {
                    it.post {
                        // Runs after this bind returns and after create() above, and it reads
                        // mOrderList at that moment.
                        refreshOrderBanner(it, this@ItemWorkSgList)
                    }
                }
                itemHolder.view(R.id.banner)?.visible()
            } else {
                itemHolder.view(R.id.banner)?.gone()
            }
            if (recommendedArray?.size ?: 0 > 0) {
                itemHolder.v<BannerViewPager<String>>(R.id.vp_marquee)?.visible()
                itemHolder.v<BannerViewPager<String>>(R.id.vp_marquee)?.let {
                    it.post {
                        refreshRecommendedBanner(it, this@ItemWorkSgList)
                    }
                }
            } else itemHolder.v<BannerViewPager<String>>(R.id.vp_marquee)?.gone()
            // The update_banner payload is taken as the end of a banner reload, so it closes the
            // loading dialog shown through mViewModel.
            if (payloads.containsPayload("update_banner")) {
                mViewModel.loadingChange.dismissDialog.value = true
            }
        }
        // Both payloads may arrive in one bind, so the user's buttons are handled apart from the banners.
        if (payloads.containsPayload("update_user_info")) {
            // Worked cases: role 34 with an unsettled company (isSettled 0) gets 发布货源 and 发布车源.
            // Account type 1 gets 发布货源 and 入驻平台. Types 4 and 5 get all four publish and dispatch
            // buttons. Type 6 gets 发布货源, plus 合同派单 for role 141. Any other type gets 派单发货, 发布货源
            // and 发布车源, and 合同派单 is added only for a settled company.
            val mArray = arrayListOf<String>()
            if (appViewModel.mUserInfo.value?.roleInfo?.roleId == "34" && appViewModel.mUserInfo.value?.roleInfo?.company?.isSettled == 0) {
                mArray.add("发布货源")
                mArray.add("发布车源")
            } else when (appViewModel.mUserInfo.value?.roleInfo?.accountType) {
                "1"->{
                    mArray.add("发布货源")
                    mArray.add("入驻平台")
                }
                "4", "5" -> {
                    mArray.add("派单发货")
                    mArray.add("合同派单")
                    mArray.add("发布货源")
                    mArray.add("发布车源")
                }

                "6" -> {
                    mArray.add("发布货源")
                    if (appViewModel.mUserInfo.value?.roleInfo?.roleId == "141") {
                        mArray.add("合同派单")
                    }
                }

                else -> {
                    mArray.add("派单发货")
                    if (appViewModel.mUserInfo.value?.roleInfo?.company?.isSettled == 1) {
                        mArray.add("合同派单")
                    }
                    mArray.add("发布货源")
                    mArray.add("发布车源")
                }
            }
            // Only this payload changes the button list. Other binds keep whatever list the
            // adapter already holds.
            mGoodsClickAdapter.setList(mArray)
            if (mGoodsClickAdapter.data.size > 0) {
                // Existing decorations are removed first, so the spacing is not stacked each time
                // the user info updates.
                if (itemHolder.rv(R.id.rv_click)?.itemDecorationCount != 0) {
                    for (i in 0 until itemHolder.rv(R.id.rv_click)?.itemDecorationCount!!) {
                        itemHolder.rv(R.id.rv_click)?.removeItemDecorationAt(i)
                    }
                }
                // A decoration is added only when none remain. Its spacing is built from the
                // current button count, so it matches the span rule above.
                if (itemHolder.rv(R.id.rv_click)?.itemDecorationCount == 0) {
                    itemHolder.rv(R.id.rv_click)
                        ?.addItemDecoration(SpaceItemDecorationWork(mGoodsClickAdapter.data.size))
                }
            }
        }
    }
    /**
     *
     * @Description:动态计算ITEM高度
     * @return Unit
     */
    private fun measureItemBanner(view: View, itemHolder: DslViewHolder) {
        // Measures with the page's width fixed and its height unbounded, so measuredHeight is the
        // height its content needs at that width.
        val widthSpec = View.MeasureSpec.makeMeasureSpec(view.width, View.MeasureSpec.EXACTLY)
        val heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        view.measure(widthSpec, heightSpec)
        logd("获取到的Item的高度${view.measuredHeight}  height${view.height}  banner的高度${itemHolder.v<BannerViewPager<*>>(R.id.banner)?.layoutParams?.height}")
        // The banner only ever grows. For example, with the banner at 200px, a page measuring
        // 260px raises it to 260. A later page measuring 180px leaves it at 260, and a layout
        // height of 0 or no banner counts as 0.
        if ((itemHolder.v<BannerViewPager<*>>(R.id.banner)?.layoutParams?.height ?: 0) < view.measuredHeight) {
            val layoutParams = itemHolder.v<BannerViewPager<*>>(R.id.banner)?.layoutParams
            layoutParams?.height = view.measuredHeight
            itemHolder.v<BannerViewPager<*>>(R.id.banner)?.layoutParams = layoutParams
        }
    }
    /**
     * 使用指定 Banner 刷新数据
     */
    private fun refreshOrderBanner(pager: BannerViewPager<OrderListBean>, owner: ItemWorkSgList) {
        // Replaces the pages with the owner's current list at the moment the posted call runs.
        pager.refreshData(owner.mOrderList)
    }

    /**
     * 使用指定 Banner 刷新数据
     */
    private fun refreshRecommendedBanner(pager: BannerViewPager<String>, owner: ItemWorkSgList) {
        // Replaces the marquee lines with the owner's current list at the moment the posted call
        // runs.
        pager.refreshData(owner.recommendedArray)
    }

    /**
     * Sets the tag, the cell layout and the grid adapter once per item. The adapter must exist
     * before onItemBind, because the span rule and the click handler both read it.
     */
    init {
        itemTag = "ItemWorkSgList"
        itemLayoutId = R.layout.item_work_sg_list
        mGoodsClickAdapter = GoodsClickAdapter()
    }
}
