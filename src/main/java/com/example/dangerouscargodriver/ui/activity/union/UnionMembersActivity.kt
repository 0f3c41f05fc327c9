/*
 * Shows union members on an AMap view and lets the user search, filter and browse them. A one-shot
 * location fix in initData stores aMapLocation and asks the view model for the area and for park
 * points by coordinates. The area observer then stores adCode and asks again by city, and every
 * park-data emission rebuilds six multi-point overlays from options prepared in initView's
 * map.post block. Tapping a point goes through onClusterClickListener to one of three cards
 * (company, truck, goods source), each opening a detail activity, and touching the map hides them.
 * Filter buttons flip view-model flags and reload by coordinates and by adCode, while a bottom
 * dialog pages the member list through logisticsParkPageLiveData.
 */
package com.example.dangerouscargodriver.ui.activity.union

import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.PersistableBundle
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.TextWatcher
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MultiPointItem
import com.amap.api.maps.model.MultiPointOverlay
import com.amap.api.maps.model.MultiPointOverlayOptions
import com.amap.api.maps.model.MyLocationStyle
import com.amap.api.maps.model.animation.ScaleAnimation
import com.angcyo.dsladapter.DslAdapter
import com.angcyo.dsladapter.DslAdapterStatusItem
import com.angcyo.dsladapter.DslItemDecoration
import com.angcyo.dsladapter.dslItem
import com.drake.spannable.replaceSpan
import com.drake.statusbar.immersive
import com.drake.statusbar.statusMargin
import com.example.dangerouscargodriver.BaseApplication
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.appViewModel
import com.example.dangerouscargodriver.base.activity.BaseAmazingActivity
import com.example.dangerouscargodriver.base.itemdecoration.LinesFlexBoxLayoutManager
import com.example.dangerouscargodriver.bean.LogisticsParkCompanyModel
import com.example.dangerouscargodriver.bean.LogisticsParkSgModel
import com.example.dangerouscargodriver.bean.LogisticsParkTruckModel
import com.example.dangerouscargodriver.bean.RefreshData
import com.example.dangerouscargodriver.databinding.ActivityUnionMembersBinding
import com.example.dangerouscargodriver.ext.alphaAndDrawablesRelative
import com.example.dangerouscargodriver.ext.gone
import com.example.dangerouscargodriver.ext.init
import com.example.dangerouscargodriver.ext.loadUrl
import com.example.dangerouscargodriver.ext.logd
import com.example.dangerouscargodriver.ext.visible
import com.example.dangerouscargodriver.ext.visibleOrGone
import com.example.dangerouscargodriver.ui.activity.company.CompanyNewDetailsActivity
import com.example.dangerouscargodriver.ui.activity.company.PortalTruckDetailActivity
import com.example.dangerouscargodriver.ui.activity.map.MapTransitActivity
import com.example.dangerouscargodriver.ui.activity.motorcade.SgListTagAdapter
import com.example.dangerouscargodriver.ui.activity.order_now.ResourceDetailActivity
import com.example.dangerouscargodriver.ui.activity.platform.EnterPlatformActivity
import com.example.dangerouscargodriver.utils.DlcTextUtils
import com.example.dangerouscargodriver.utils.dlcIsNotEmpty
import com.example.dangerouscargodriver.viewmodel.UnionMembersViewModel
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.JustifyContent
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.OnBindView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 联盟成员界面
 */
class UnionMembersActivity : BaseAmazingActivity<ActivityUnionMembersBinding, UnionMembersViewModel>(
    ActivityUnionMembersBinding::inflate) {

    /**
     * Built on the first newDialog call and reused afterwards, so the dialog's bindings (refresh
     * layout, item clicks, close controls) are set up only once.
     */
    var mCustomDialog: CustomDialog? = null

    /**
     * City id from the area result, or empty when city_id is null. It stays empty until mAreaBean
     * first emits, and every by-area request, including filter toggles and paging, reads it at
     * call time.
     */
    var adCode = ""

    /**
     * Only ever set to true, so the extra by-area request in the park-data observer happens at
     * most once per activity instance.
     */
    private var mAreaParkReloaded = false

    /**
     * Last one-shot fix from getGaoDeLets. Until it arrives, search, company-info and filter
     * requests pass null latitude and longitude.
     */
    var aMapLocation: AMapLocation? = null

    /**
     * Renders search results into rvSearch. Its empty-status layout is replaced in initView.
     */
    private val dslAdapter = DslAdapter()


    /**
     * Inflated once, with no parent, the first time it is read. The dialog shows this same view,
     * and the paging observer looks up its refresh layout here, so reading it there inflates it
     * even if the dialog was never opened.
     */
    val customViewDialog: View by lazy {
        LayoutInflater.from(this).inflate(R.layout.layout_union_custom_recycleview, null)
    }

    /**
     * Holds the paged member list shown in the dialog. SUCCESS replaces its data and LOADSUCCESS
     * appends to it.
     */
    var mUnionMembersAdapter: UnionMembersAdapter = UnionMembersAdapter()

    /**
     * Map-dependent setup is queued with map.post, so it runs after initView returns.
     * myLocationStyle and all six overlay option fields are only set once that block has run.
     */
    override fun initView(savedInstanceState: Bundle?) {
        immersive(darkMode = true)
        vb.llTitle.statusMargin()
        // MapView needs onCreate with the saved state before its map is used. The lifecycle
        // overrides below forward the matching calls.
        vb.map.onCreate(savedInstanceState)
        vb.map.post {
            val aMap = vb.map.map
            //定位小蓝点  初始化定位蓝点样式类
            myLocationStyle = MyLocationStyle()
            // This blue-dot style does its own locating for display. The data requests never read
            // it and use the separate one-shot fix from getGaoDeLets instead.
            myLocationStyle.myLocationType(1)
            myLocationStyle.showMyLocation(true)
            myLocationStyle.interval(2000) //设置连续定位模式下的定位间隔

            aMap.myLocationStyle = myLocationStyle //设置定位蓝点的Style

            aMap.isMyLocationEnabled = true // 启动显示定位蓝点
            // Starts at fixed coordinates at zoom 4, with tilt and bearing 0, before any location
            // is known.
            aMap.moveCamera(
                CameraUpdateFactory.newCameraPosition(
                    CameraPosition(
                        LatLng(39.909011, 116.397326), 4F, 0F, 0F
                    )
                )
            )

            // There is one options object per point category, each with its own mipmap icon. The
            // park-data observer creates a fresh overlay from each of these on every emission, so
            // each icon bitmap is decoded only once, here.
            val transportMultiPointOverlayOptions = MultiPointOverlayOptions()
            transportMultiPointOverlayOptions.icon(
                BitmapDescriptorFactory.fromBitmap(
                    BitmapFactory.decodeResource(resources, R.mipmap.ic_map_company)
                )
            )
            // Anchor 0.5, 0.5 centres the icon on its coordinate.
            transportMultiPointOverlayOptions.anchor(0.5f, 0.5f)
            mTransportMultiPointOverlayOptions = transportMultiPointOverlayOptions

            val stockpileMultiPointOverlayOptions = MultiPointOverlayOptions()
            stockpileMultiPointOverlayOptions.icon(
                BitmapDescriptorFactory.fromBitmap(
                    BitmapFactory.decodeResource(resources, R.mipmap.ic_map_stash)
                )
            )
            stockpileMultiPointOverlayOptions.anchor(0.5f, 0.5f)
            mStockpileMultiPointOverlayOptions = stockpileMultiPointOverlayOptions

            val chemicalMultiPointOverlayOptions = MultiPointOverlayOptions()
            chemicalMultiPointOverlayOptions.icon(
                BitmapDescriptorFactory.fromBitmap(
                    BitmapFactory.decodeResource(resources, R.mipmap.ic_map_chemical)
                )
            )
            chemicalMultiPointOverlayOptions.anchor(0.5f, 0.5f)
            mChemicalMultiPointOverlayOptions = chemicalMultiPointOverlayOptions

            val dangerMultiPointOverlayOptions = MultiPointOverlayOptions()
            dangerMultiPointOverlayOptions.icon(
                BitmapDescriptorFactory.fromBitmap(
                    BitmapFactory.decodeResource(resources, R.mipmap.ic_map_hazardous)
                )
            )
            dangerMultiPointOverlayOptions.anchor(0.5f, 0.5f)
            mDangerMultiPointOverlayOptions = dangerMultiPointOverlayOptions

            val goodsMultiPointOverlayOptions = MultiPointOverlayOptions()
            goodsMultiPointOverlayOptions.icon(
                BitmapDescriptorFactory.fromBitmap(
                    BitmapFactory.decodeResource(resources, R.mipmap.ic_map_goods)
                )
            )
            goodsMultiPointOverlayOptions.anchor(0.5f, 0.5f)
            mGoodsMultiPointOverlayOptions = goodsMultiPointOverlayOptions

            val carMultiPointOverlayOptions = MultiPointOverlayOptions()
            carMultiPointOverlayOptions.icon(
                BitmapDescriptorFactory.fromBitmap(
                    BitmapFactory.decodeResource(resources, R.mipmap.ic_map_car)
                )
            )
            carMultiPointOverlayOptions.anchor(0.5f, 0.5f)
            mCarMultiPointOverlayOptions = carMultiPointOverlayOptions

            // Every tapped point in any overlay goes to onClusterClickListener, which picks the
            // card from the type of the item's object.
            aMap.setOnMultiPointClickListener { clusterItem ->
                onClusterClickListener(clusterItem)
            }
        }
        // All of user info, roleInfo and company must be present and isSettled must equal 1;
        // otherwise the join label and icon are used. The tv_join branch of onClick repeats this
        // test, so the label and the click target stay in step.
        val userInfo = appViewModel.mUserInfo.value
        if (userInfo != null && userInfo.roleInfo != null && userInfo.roleInfo?.company != null && userInfo.roleInfo?.company?.isSettled == 1) {
            vb.tvJoin.text = "我的企业"
            vb.tvJoin.setCompoundDrawablesWithIntrinsicBounds(
                ContextCompat.getDrawable(this, R.mipmap.ic_icon_company),
                null,
                ContextCompat.getDrawable(this, R.mipmap.ic_right_arrow),
                null
            )
        } else {
            vb.tvJoin.text = "加入联盟"
            vb.tvJoin.setCompoundDrawablesWithIntrinsicBounds(
                ContextCompat.getDrawable(this, R.mipmap.ic_icon),
                null,
                ContextCompat.getDrawable(this, R.mipmap.ic_right_arrow),
                null
            )
        }

        // Search results list, hidden until a non-empty result arrives.
        vb.rvSearch.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        vb.rvSearch.adapter = dslAdapter
        // Shows view_custom_empty whenever the adapter reports its empty status.
        dslAdapter.dslAdapterStatusItem.itemStateLayoutMap[DslAdapterStatusItem.ADAPTER_STATUS_EMPTY] =
            R.layout.view_custom_empty
        DslItemDecoration().attachToRecyclerView(vb.rvSearch)

        vb.etQuery.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Each edit with non-empty text sends a new search with the current fix (null
            // coordinates before it arrives). Clearing the box only hides the list. Results come
            // back through logisticsParkSearchLiveData.
            override fun afterTextChanged(s: Editable?) {
                if (s.dlcIsNotEmpty()) {
                    mViewModel.logisticsParkSearch(s.toString(),aMapLocation?.latitude,aMapLocation?.longitude)
                } else {
                    vb.rvSearch.gone()
                }
            }
        })

        // Any touch on the map, including a pan, hides all three cards and scales thisMarker from
        // 1.6 back to normal size.
        vb.map.map.addOnMapTouchListener {
            logd("地图点击捕获")
            if (vb.clCompany.isVisible) {
                vb.clCompany.gone()
            }
            if (vb.clCar.isVisible) {
                vb.clCar.gone()
            }
            if (vb.clGoods.isVisible) {
                vb.clGoods.gone()
            }

            //恢复大小
            setClickedMarkerAnim()
        }


        // Each filter button's opacity reflects its view-model flag at start: 1.0 when the
        // category is on, 0.5 when off. onClick keeps them in step later through
        // textViewTransparency.
        vb.tvScreenCar.alphaAndDrawablesRelative(if (mViewModel.carType) 1.0f else 0.5f)
        vb.tvScreenGoods.alphaAndDrawablesRelative(if (mViewModel.goodsType) 1.0f else 0.5f)
        vb.tvScreenCompany.alphaAndDrawablesRelative(if (mViewModel.companyType) 1.0f else 0.5f)
        vb.tvScreenStash.alphaAndDrawablesRelative(if (mViewModel.stashType) 1.0f else 0.5f)
        vb.tvScreenChemical.alphaAndDrawablesRelative(if (mViewModel.chemicalType) 1.0f else 0.5f)
        vb.tvScreenHazardous.alphaAndDrawablesRelative(if (mViewModel.hazardousType) 1.0f else 0.5f)
    }

    /**
     * Each lifecycle override calls super first and then forwards to the MapView, which needs
     * these calls from its host activity.
     */
    override fun onResume() {
        super.onResume()
        vb.map.onResume()
    }

    override fun onPause() {
        super.onPause()
        vb.map.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle, outPersistentState: PersistableBundle) {
        super.onSaveInstanceState(outState, outPersistentState)
        vb.map.onSaveInstanceState(outState)
    }

    /**
     * No park data is fetched until the single fix arrives. The loading indicator shown in the
     * callback is dismissed by the park-data observer.
     */
    override fun initData() {
        this.getGaoDeLets {

            aMapLocation = it
            logd("区域编码 " + it.adCode + "  城市编码 " + it.cityCode)
            // The area lookup takes longitude first, while logisticsPark below takes latitude
            // first. The area result reaches the mAreaBean observer, which fetches again by
            // adCode.
            mViewModel.getAreaByCoordinate(it.longitude,it.latitude)
            mViewModel.logisticsPark(it.latitude,it.longitude,true)
            showLoading()
        }
    }

    override fun createObserver() {
        // Runs once per area result. It stores the city id, shows the address only when it is
        // non-empty, and asks for park data by city, so one fix normally leads to two park
        // requests: one by coordinates and one by adCode.
        mViewModel.mAreaBean.observe(this) { bean ->
            adCode = bean.city_id ?: ""
            if (DlcTextUtils().isNotEmpty(bean.address)) {
                vb.tvLocation.text = bean.address
                vb.tvAtPresent.visible()
            }
            mViewModel.logisticsPark(adCode)
        }

        // Each emission first removes the six overlays from the previous emission and adds fresh
        // ones from the stored options, so points never pile up across reloads. The three marker
        // helpers then receive the new data.
        mViewModel.logisticsParkLiveData.observe(this, Observer {
            mTransportMultiPointOverlay?.remove()
            mTransportMultiPointOverlay =
                vb.map.map.addMultiPointOverlay(mTransportMultiPointOverlayOptions)

            mStockpileMultiPointOverlay?.remove()
            mStockpileMultiPointOverlay =
                vb.map.map.addMultiPointOverlay(mStockpileMultiPointOverlayOptions)

            mChemicalMultiPointOverlay?.remove()
            mChemicalMultiPointOverlay =
                vb.map.map.addMultiPointOverlay(mChemicalMultiPointOverlayOptions)

            mDangerMultiPointOverlay?.remove()
            mDangerMultiPointOverlay =
                vb.map.map.addMultiPointOverlay(mDangerMultiPointOverlayOptions)

            mGoodsMultiPointOverlay?.remove()
            mGoodsMultiPointOverlay =
                vb.map.map.addMultiPointOverlay(mGoodsMultiPointOverlayOptions)

            mCarMultiPointOverlay?.remove()
            mCarMultiPointOverlay = vb.map.map.addMultiPointOverlay(mCarMultiPointOverlayOptions)

            // 企业、货源、车辆点位
            addCompanyMarkers(it)
            addGoodsMarkers(it)
            addCarMarkers(it)

            // The first location fix already triggers logisticsPark by coordinates, and the area
            // observer triggers it by adCode. This repeats the adCode request once, only when no fix
            // is held or its latitude is exactly 0.0, so the map still loads points when location
            // fails or reports zeros.
            if (!mAreaParkReloaded && (aMapLocation == null || aMapLocation!!.latitude == 0.0)) {
                mAreaParkReloaded = true
                mViewModel.logisticsPark(adCode)
            }
            // Loading is dismissed on every emission, even when several requests are still in
            // flight.
            dismissLoading()

        })

        //搜索
        mViewModel.logisticsParkSearchLiveData.observe(this) {
            // A non-empty result replaces the rows with CompanySearchRender output. An empty one
            // renders an empty block, clearing old rows, before hiding the list.
            if (it.dlcIsNotEmpty()) {
                dslAdapter.render(CompanySearchRender(it, this))
                vb.rvSearch.visible()
            } else {
                dslAdapter.render {
                }
                vb.rvSearch.gone()
            }
        }

        //获取企业信息
        mViewModel.companyInfoLiveData.observe(this, Observer { model ->
            vb.clCompany.visible()
            // Only one card is visible at a time. Showing the company card hides the truck and
            // goods cards, just as the truck and goods branches of onClusterClickListener hide the
            // others.
            vb.clCar.gone()
            vb.clGoods.gone()

            vb.ivImage.loadUrl(this, model.logo, 10F)
            vb.tvHint.text = model.companyTypeName

            // The line under the name depends on companyType: 8 or 9 lists businessCategory names,
            // 10 or 11 lists goodsClass names, and 12 or 13 lists dangerClass names, each joined
            // with commas. For any other type the text is left unchanged.
            if (model.companyType == 8 || model.companyType == 9) {
                vb.tvCompanyAddress.text = model.businessCategory?.map { item ->
                    item?.name
                }?.joinToString(",")
            } else if (model.companyType == 10 || model.companyType == 11) {
                vb.tvCompanyAddress.text = model.goodsClass?.map { item ->
                    item.name
                }?.joinToString(",")
            } else if (model.companyType == 12 || model.companyType == 13) {
                vb.tvCompanyAddress.text = model.dangerClass?.map { item ->
                    item.name
                }?.joinToString(",")
            }

            // Prefixes "* " and colours only the asterisk with color_FF001A. The name keeps the
            // default colour.
            vb.tvCompanyName.text = ("* " + model.companyName).replaceSpan("*") {
                ForegroundColorSpan(ContextCompat.getColor(this, R.color.color_FF001A))
            }

            // 距离不大于0时不显示
            if (!model.distance.dlcIsNotEmpty() || (model.distance?.toDoubleOrNull() ?: 0.0) <= 0) {
                vb.tvCompanyNavigation.gone()
            } else {
                vb.tvCompanyNavigation.visible()
                vb.tvCompanyNavigation.text = model.distance + "km"
                // Navigation passes coordinates parsed from strings (null when unparseable), the
                // company name, and the district names joined without a separator followed by the
                // street address.
                vb.tvCompanyNavigation.setOnClickListener {
                    //跳转导航页
                    val intent = Intent(this, MapTransitActivity::class.java)
                    intent.putExtra("LAT", model.lat?.toDoubleOrNull())
                    intent.putExtra("LNG", model.lng?.toDoubleOrNull())
                    intent.putExtra("ADDRESS_TYPE", model.companyName)
                    intent.putExtra("ADDRESS", model.district?.map { item ->
                        item?.name
                    }?.joinToString("") + model.address)
                    startActivity(intent)
                }
            }
            // The listener is replaced on each emission, so it always opens the company currently
            // shown.
            vb.clCompany.setOnClickListener {
                val intent = Intent(this,CompanyNewDetailsActivity::class.java)
                intent.putExtra("co_id", model.coId)
                startActivity(intent)
            }
        })
        //联盟成员列表分页
        mViewModel.logisticsParkPageLiveData.observe(this) {
            // Paging results for the dialog list. SUCCESS replaces the data and ends both refresh
            // and load-more, and LOADSUCCESS appends. FAIL and LOADFAIL end the matching gesture
            // as failed, NODATA stops further load-more, and any other type is ignored.
            when (it.loadType) {
                RefreshData.SUCCESS -> {
                    mUnionMembersAdapter.setList(it.data)
                    customViewDialog.findViewById<SmartRefreshLayout>(R.id.sml_list)
                        ?.finishRefresh(true)
                    customViewDialog.findViewById<SmartRefreshLayout>(R.id.sml_list)
                        ?.finishLoadMore(true)
                }
                RefreshData.FAIL -> {
                    customViewDialog.findViewById<SmartRefreshLayout>(R.id.sml_list)
                        ?.finishRefresh(false)
                }
                RefreshData.LOADSUCCESS -> {
                    // Null page data on LOADSUCCESS leaves the list unchanged but still ends the
                    // load-more.
                    it.data?.let { it1 -> mUnionMembersAdapter.addData(it1) }
                    customViewDialog.findViewById<SmartRefreshLayout>(R.id.sml_list)
                        ?.finishLoadMore(true)
                }
                RefreshData.LOADFAIL -> {
                    customViewDialog.findViewById<SmartRefreshLayout>(R.id.sml_list)
                        ?.finishLoadMore(false)
                }
                RefreshData.NODATA -> {
                    customViewDialog.findViewById<SmartRefreshLayout>(R.id.sml_list)
                        ?.finishLoadMoreWithNoMoreData()
                }
                else -> {
                }
            }
        }

        //联盟成员数量
        mViewModel.countLiveData.observe(this) {
            //设置部分颜色
            val spannableString = SpannableStringBuilder("为你找到${it}家联盟成员")

            // 设置数量的颜色
            spannableString.setSpan(
                TextPrivacy(this), 4, "为你找到${it}".length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // 给TextView赋值
            vb.tvAmount.text = spannableString
        }



    }


    /**
     * marker点击事件
     */
    private fun onClusterClickListener(clusterItem: MultiPointItem): Boolean {
        // A point with no attached object only enlarges thisMarker. Otherwise the object's class
        // picks the card to fill.
        if (clusterItem.`object` == null) {
            this.setNotClickedMarkerAnim()
        } else {
            val any = clusterItem.`object`
            when (any) {
                is LogisticsParkCompanyModel -> {
                    // The company card is not filled here. The request's result reaches the
                    // companyInfoLiveData observer, which shows it. Longitude is passed before
                    // latitude.
                    mViewModel.getCompanyInfo(any.co_id, aMapLocation?.longitude, aMapLocation?.latitude)
                }
                is LogisticsParkTruckModel -> {
                    vb.clCar.visible()
                    vb.clCompany.gone()
                    vb.clGoods.gone()
                    vb.tvLicensePlate.text = any.truck_no
                    vb.tvCarType.text = any.truck_class

                    // Only when truck_attr is 142 does the card show the status badge and open the
                    // truck detail on tap. For any other value the badge is hidden and tapping the
                    // card does nothing.
                    if (any.truck_attr == 142) {
                        // Status 1 and status 2 each get their own label, background and text
                        // colour. Every other value falls to the third label, with the cccccc
                        // background and color_CCCCCC text.
                        vb.tvCarStatus.text = when (any.truck_status) {
                            1 -> "运输中"
                            2 -> "空闲中"
                            else -> "离线中"
                        }

                        vb.tvCarStatus.background = when (any.truck_status) {
                            1 -> {
                                ContextCompat.getDrawable(this, R.drawable.bg_log_rounded_lin_5576fa_5)
                            }
                            2 -> {
                                ContextCompat.getDrawable(this, R.drawable.bg_log_rounded_lin_42d887_5)
                            }
                            else -> {
                                ContextCompat.getDrawable(this, R.drawable.bg_log_rounded_lin_cccccc_5)
                            }
                        }
                        vb.tvCarStatus.setTextColor(when (any.truck_status) {
                            1 -> ContextCompat.getColor(this, R.color.color_5576FF)
                            2 -> ContextCompat.getColor(this, R.color.color_42D887)
                            else -> ContextCompat.getColor(this, R.color.color_CCCCCC)
                        })

                        vb.tvCarStatus.visible()
                    } else {
                        vb.tvCarStatus.gone()
                    }

                    vb.tvCar.text = "${any.province_name}${any.city_name}${any.town_name}${any.address}"

                    // A new tag adapter and a wrapping, start-aligned flexbox layout are set on
                    // each tap, so tags from the previously shown truck never linger.
                    val mAdapter = SgListTagAdapter()
                    val transportLayoutManager = LinesFlexBoxLayoutManager(vb.rvTags.context)
                    transportLayoutManager.flexDirection = FlexDirection.ROW
                    transportLayoutManager.flexWrap = FlexWrap.WRAP
                    transportLayoutManager.justifyContent = JustifyContent.FLEX_START
                    vb.rvTags.layoutManager = transportLayoutManager
                    vb.rvTags.adapter = mAdapter
                    // Tags come in this order: weight with the tonne suffix, length with the metre
                    // suffix, then each comma-separated sg_class part. For example, weight "30",
                    // length "13" and sg_class "2,3" give "30吨", "13米", "2" and "3". Empty fields
                    // add nothing.
                    val data = ArrayList<String>()
                    if (any.truck_weight.dlcIsNotEmpty()) {
                        any.truck_weight?.let {
                            data.add("$it" + "吨")
                        }
                    }
                    if (any.truck_length.dlcIsNotEmpty()) {
                        any.truck_length?.let {
                            data.add("$it" + "米")
                        }
                    }
                    if (any.sg_class.dlcIsNotEmpty()) {
                        any.sg_class?.let {
                            data.addAll(it.split(","))
                        }
                    }
                    mAdapter.setList(data)

                    // Replaced on each tap, so it refers to the truck currently shown.
                    vb.clCar.setOnClickListener {
                        if (any.truck_attr == 142) {
                            val intent = Intent(this, PortalTruckDetailActivity::class.java)
                            intent.putExtra("truck_id", any.tid)
                            startActivity(intent)
                        }
                    }
                }
                is LogisticsParkSgModel -> {
                    vb.clGoods.visible()
                    vb.clCar.gone()
                    vb.clCompany.gone()

                    vb.tvStartCity.text = any.from_city
                    vb.tvEndCity.text = any.to_city
                    // payment_form 1 shows sg_freight and keeps the amount view visible. Any other
                    // form shows the negotiable label and hides the amount view.
                    vb.tvGoodsMoney.text = if (any.payment_form == 1) any.sg_freight else "电议"
                    vb.tvGoodsAmount.visibleOrGone(any.payment_form == 1)
                    vb.tvTime.text = any.create_time + " 发布"

                    vb.ivGoodsLogo.loadUrl(this, any.sg_class_logo)

                    val mAdapter = SgListTagAdapter()
                    val transportLayoutManager = LinesFlexBoxLayoutManager(vb.rvGoodsTags.context)
                    transportLayoutManager.flexDirection = FlexDirection.ROW
                    transportLayoutManager.flexWrap = FlexWrap.WRAP
                    transportLayoutManager.justifyContent = JustifyContent.FLEX_START
                    vb.rvGoodsTags.layoutManager = transportLayoutManager
                    vb.rvGoodsTags.adapter = mAdapter
                    vb.rvGoodsTags.isNestedScrollingEnabled = false
                    // Goods tags come in this order: name, class name, weight with the tonne
                    // suffix, truck class. Each is skipped when empty.
                    val data = ArrayList<String>()
                    if (any.sg_name.dlcIsNotEmpty()) {
                        any.sg_name?.let {
                            data.add(it)
                        }
                    }
                    if (any.sg_class_name.dlcIsNotEmpty()) {
                        any.sg_class_name?.let {
                            data.add(it)
                        }
                    }
                    if (any.sg_weight.dlcIsNotEmpty()) {
                        any.sg_weight?.let {
                            data.add("$it" + "吨")
                        }
                    }
                    if (any.truck_class.dlcIsNotEmpty()) {
                        any.truck_class?.let {
                            data.add(it)
                        }
                    }
                    mAdapter.setList(data)

                    vb.clGoods.setOnClickListener {
                        val intent = Intent(this, ResourceDetailActivity::class.java)
                        // sgId is sent as a string, together with show set to true.
                        intent.putExtra("sgId", any.sg_id.toString())
                        intent.putExtra("show", true)
                        startActivity(intent)
                    }
                }
            }
        }
        // Reached after either branch, so the tapped marker ends enlarged to 1.6 until the
        // map-touch listener shrinks it back.
        this.setNotClickedMarkerAnim()
        // Returns false in every case.
        return false;
    }

    /**
     * All ten views registered here route their clicks to onClick.
     */
    override fun initListener() {
        setOnClick(vb.ivBank, vb.ivShowList, vb.clButton, vb.tvJoin, vb.tvScreenCar, vb.tvScreenGoods,
                vb.tvScreenCompany, vb.tvScreenStash, vb.tvScreenChemical,
                vb.tvScreenHazardous)
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.iv_bank -> {
                finish()
            }
            // Both the list icon and the bottom button open the member dialog.
            R.id.iv_show_list, R.id.cl_button -> {
                newDialog()
            }
            R.id.tv_class -> {
                mViewModel.getAttrList()
            }
            R.id.tv_join -> {
                // Uses the same settled-company test as initView. Settled users open their own
                // company detail, with coId parsed to an Int (null when not numeric); others go to
                // EnterPlatformActivity.
                if (appViewModel.mUserInfo.value != null && appViewModel.mUserInfo.value!!.roleInfo != null && appViewModel.mUserInfo.value!!.roleInfo!!.company != null && appViewModel.mUserInfo.value!!.roleInfo!!.company!!.isSettled == 1) {
                    val intent = Intent(this, CompanyNewDetailsActivity::class.java)
                    intent.putExtra("co_id", appViewModel.mUserInfo.value!!.roleInfo!!.company!!.coId?.toIntOrNull())
                    startActivity(intent)
                } else {
                    startActivity(Intent(this, EnterPlatformActivity::class.java))
                }
            }
            // Each filter flips its view-model flag, then calls textViewTransparency, which
            // restyles the button and reloads park data.
            R.id.tv_screen_car -> {
                mViewModel.carType = !mViewModel.carType
                vb.tvScreenCar.textViewTransparency(mViewModel.carType)
            }
            R.id.tv_screen_goods -> {
                mViewModel.goodsType = !mViewModel.goodsType
                vb.tvScreenGoods.textViewTransparency(mViewModel.goodsType)
            }
            R.id.tv_screen_company -> {
                mViewModel.companyType = !mViewModel.companyType
                vb.tvScreenCompany.textViewTransparency(mViewModel.companyType)
            }
            R.id.tv_screen_stash -> {
                mViewModel.stashType = !mViewModel.stashType
                vb.tvScreenStash.textViewTransparency(mViewModel.stashType)
            }
            R.id.tv_screen_chemical -> {
                mViewModel.chemicalType = !mViewModel.chemicalType
                vb.tvScreenChemical.textViewTransparency(mViewModel.chemicalType)
            }
            R.id.tv_screen_hazardous -> {
                mViewModel.hazardousType = !mViewModel.hazardousType
                vb.tvScreenHazardous.textViewTransparency(mViewModel.hazardousType)
            }
        }
    }

    /**
     * 获取高德定位
     */
    private fun getGaoDeLets(mAMapLocationListener: AMapLocationListener) {
        //初始化定位
        var mLocationClient = AMapLocationClient(BaseApplication.appContext)
        //设置定位回调监听；单次定位的结果交出后即销毁
        mLocationClient.setLocationListener {
            // The result is forwarded without checking its error code. A fix whose latitude is 0.0
            // is handled by the by-area reload in the park-data observer.
            mAMapLocationListener.onLocationChanged(it)
            mLocationClient.onDestroy()
        }
        //初始化AMapLocationClientOption对象
        var mLocationOption = AMapLocationClientOption()
        // 设置定位场景
        mLocationOption.locationPurpose =
            AMapLocationClientOption.AMapLocationPurpose.SignIn

        //获取一次定位结果：true表示单次定位
        mLocationOption.setOnceLocation(true)
        //获取最近精度最高的一次定位结果
        mLocationOption.setOnceLocationLatest(true)

        //设置定位模式为高精度模式
        mLocationOption.locationMode =
            AMapLocationClientOption.AMapLocationMode.Hight_Accuracy

        //设置定位参数
        mLocationClient.setLocationOption(mLocationOption)
        // Each call makes its own client with the application context. It locates once and is
        // destroyed in its own callback, so no client is kept in a field for onDestroy.
        mLocationClient.startLocation()//启动定位
    }

    override fun onDestroy() {
        super.onDestroy()
        vb.map.onDestroy()
    }

    /**
     * Marker resized by the two animation helpers, each of which does nothing while this is null.
     */
    var thisMarker: Marker? = null

    /**
     * Each overlay is paired with the options field below it. The options are built once in
     * initView's map.post, and the overlays are removed and recreated on each park-data emission.
     */
    var mTransportMultiPointOverlay: MultiPointOverlay? = null
    private var mTransportMultiPointOverlayOptions: MultiPointOverlayOptions? = null
    var mStockpileMultiPointOverlay: MultiPointOverlay? = null
    private var mStockpileMultiPointOverlayOptions: MultiPointOverlayOptions? = null
    var mChemicalMultiPointOverlay: MultiPointOverlay? = null
    private var mChemicalMultiPointOverlayOptions: MultiPointOverlayOptions? = null
    var mDangerMultiPointOverlay: MultiPointOverlay? = null
    private var mDangerMultiPointOverlayOptions: MultiPointOverlayOptions? = null
    var mGoodsMultiPointOverlay: MultiPointOverlay? = null
    private var mGoodsMultiPointOverlayOptions: MultiPointOverlayOptions? = null
    var mCarMultiPointOverlay: MultiPointOverlay? = null
    private var mCarMultiPointOverlayOptions: MultiPointOverlayOptions? = null

    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        return super.onTouchEvent(ev)
    }

    /**
     * Assigned inside map.post in initView. Reading it before that block runs throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var myLocationStyle: MyLocationStyle

    /**
     * 自定义的clickedMarker的动画
     */
    private fun setClickedMarkerAnim() {
        // A zero-duration scale from 1.6 to 1, so the marker jumps back to normal size at once. It
        // is called on every map touch.
        var animation: ScaleAnimation? = null
        if (thisMarker != null) {
            animation = ScaleAnimation(1.6f, 1f, 1.6f, 1f)
            animation.setDuration(0L) //设置动画切换时长。
            animation.setFillMode(1)
            thisMarker?.setAnimation(animation)
            thisMarker?.startAnimation()
        }
    }

    /**
     * 自定义的notClickedMarker的动画
     */
    private fun setNotClickedMarkerAnim() {
        // A zero-duration scale from 1 to 1.6, enlarging the marker at once. It is called from
        // onClusterClickListener.
        var animation: ScaleAnimation? = null

        if (thisMarker != null) {
            animation = ScaleAnimation(1f, 1.6f, 1f, 1.6f)
            animation.setDuration(0L) //设置动画切换时长。
            animation.setFillMode(1)
            thisMarker?.setAnimation(animation)
            thisMarker?.startAnimation()
        }
    }

    //文案字体颜色
    inner class TextPrivacy(context: Context) : ClickableSpan() {
        /**
         * Used by the member-count observer only to colour the number. "为你找到" is 4 characters, so
         * the span runs from index 4 to the end of the number; for example, a count of 12 gives
         * 4..6, covering "12".
         */
        var context: Context = context

        /**
         * Sets only the text colour to color_5576FF and does not call super, so the default
         * underline is not applied.
         */
        override fun updateDrawState(ds: TextPaint) {
            ds.color = ContextCompat.getColor(context, R.color.color_5576FF)

        }

        /**
         * The click does nothing; the span only styles text.
         */
        override fun onClick(p0: View) {

        }
    }

    //改变提示文字的透明度
    private fun TextView.textViewTransparency(isTransparent:Boolean) {
        // True means the category is on, giving the start drawable alpha 255 and the view alpha
        // 1.0. False gives 100 and 0.5.
        if (isTransparent) {
            this.compoundDrawablesRelative[0]?.alpha =255
            this.alpha = 1.0f
        } else {
            this.compoundDrawablesRelative[0]?.alpha =100
            this.alpha = 0.5f
        }

        // Every toggle reloads both by coordinates (null before the first fix) and by adCode. The
        // loading indicator is dismissed by the park-data observer.
        mViewModel.logisticsPark(aMapLocation?.latitude,aMapLocation?.longitude)
        mViewModel.logisticsPark(adCode)
        showLoading()
    }

    /**
     * 弹窗
     */
    private fun newDialog(){
        // Built only once. onBind sets up the refresh layout, the two close controls and the
        // member list.
        if (mCustomDialog == null){
            mCustomDialog = CustomDialog(object : OnBindView<CustomDialog?>(customViewDialog) {
                override fun onBind(dialog: CustomDialog?, v: View?) {
                    v?.findViewById<SmartRefreshLayout>(R.id.sml_list)?.run {
                        init(
                            this@UnionMembersActivity,
                            // Refresh asks for the first page and load-more for the next one, in
                            // the city of adCode near the last fix.
                            ReloadParkPage(this@UnionMembersActivity),
                            LoadParkPage(this@UnionMembersActivity)
                        )
                    }
                    // Both the pack-up text and the re-positioning icon only hide the dialog.
                    v?.findViewById<TextView>(R.id.tv_pack_up)?.setOnClickListener {
                        dialog?.hideWithExitAnim()
                    }
                    v?.findViewById<ImageView>(R.id.iv_again_positioning)?.setOnClickListener {
                        dialog?.hideWithExitAnim()
                    }
                    mUnionMembersAdapter.setEmptyView(R.layout.view_custom_empty)
                    // Opens the company detail for the tapped row's co_id, read from the adapter's
                    // current data.
                    mUnionMembersAdapter.setOnItemClickListener { adapter, view, position ->
                        val intent = Intent(this@UnionMembersActivity,CompanyNewDetailsActivity::class.java)
                        intent.putExtra("co_id",mUnionMembersAdapter.data[position].co_id)
                        this@UnionMembersActivity.startActivity(intent)
                    }
                    v?.findViewById<RecyclerView>(R.id.rv_list)?.apply {
                        layoutManager = LinearLayoutManager(this.context,LinearLayoutManager.VERTICAL,false)
                        adapter = mUnionMembersAdapter
                    }
                }

            })
        }
        // Every open starts a refresh, so the first member page is requested again each time. The
        // result arrives as SUCCESS in the paging observer.
        customViewDialog.findViewById<SmartRefreshLayout>(R.id.sml_list)?.autoRefresh()
        mCustomDialog?.setAlign(CustomDialog.ALIGN.BOTTOM)
        mCustomDialog?.show()
    }

}
