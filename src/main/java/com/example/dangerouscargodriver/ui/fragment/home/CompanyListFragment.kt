/*
 * Shows a pull-to-refresh, paged list of companies for one category (the `type` argument),
 * filtered by area and by category options. On the first lazy load it asks for location
 * permission. If permission is granted and the shared `appViewModel` holds no area, it takes one
 * location fix and has the view model resolve the coordinates to an area, which is written back
 * into `appViewModel.mCompanyListFragmentAreaId`. Each change to that shared area updates the
 * address label and calls `smlList.autoRefresh`, whose callbacks call `portalCompanyList`; results
 * return through `portalCompanyListLiveData`, which fills the adapter and ends the refresh or
 * load-more state. The address and filter dialogs write into the shared area or into the view
 * model's filter fields, then refresh, and the release button goes to platform entry or to the
 * user's own company depending on login and account type.
 */
package com.example.dangerouscargodriver.ui.fragment.home

import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.blankj.utilcode.util.GsonUtils
import com.dlc.dlctreeselector.DialogStyle
import com.dlc.dlctreeselector.SelectDialog
import com.example.dangerouscargodriver.BaseApplication
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.appViewModel
import com.example.dangerouscargodriver.base.fragment.BaseChildSecondLevelFragment
import com.example.dangerouscargodriver.bean.AddressKeyModel
import com.example.dangerouscargodriver.bean.RefreshData
import com.example.dangerouscargodriver.bean.SgClass
import com.example.dangerouscargodriver.bean.address.ProvinceModel
import com.example.dangerouscargodriver.databinding.FragmentCompanyListBinding
import com.example.dangerouscargodriver.entry.controller.AuthController
import com.example.dangerouscargodriver.ext.init
import com.example.dangerouscargodriver.ext.logd
import com.example.dangerouscargodriver.ext.visible
import com.example.dangerouscargodriver.ext.visibleOrGone
import com.example.dangerouscargodriver.ui.activity.company.CompanyNewDetailsActivity
import com.example.dangerouscargodriver.ui.activity.platform.EnterPlatformActivity
import com.example.dangerouscargodriver.ui.activity.platform.EnterPlatformPersonalSuccessActivity
import com.example.dangerouscargodriver.ui.dialog.NotLoggedInDialog
import com.example.dangerouscargodriver.ui.fragment.home.adapter.CompanyListAdapter
import com.example.dangerouscargodriver.utils.dlcIsEmpty
import com.example.dangerouscargodriver.utils.formDoubleGreaterThanZero
import com.example.dangerouscargodriver.view.addressselector.AddressSelectorDialog
import com.example.dangerouscargodriver.viewmodel.CompanyListViewModel
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.kongzue.dialogx.dialogs.PopNotification

/**
 * 企业列表
 */
class CompanyListFragment : BaseChildSecondLevelFragment<FragmentCompanyListBinding, CompanyListViewModel>(
    FragmentCompanyListBinding::inflate) {


    /**
     * Read from the "type" argument, 0 when absent; it is passed to `portalCompanyList` and
     * `attrList`, and picks the filter dialog's title, grid layout and which view-model filter
     * field a selection fills.
     */
    val type by lazy {  arguments?.getInt("type") ?: 0}

    private val mCompanyListAdapter: CompanyListAdapter by lazy { CompanyListAdapter() }

    /**
     * Builds a fresh fragment whose argument bundle carries `type`, which the lazy `type` property
     * reads on first use.
     */
    fun newInstance(type: Int): CompanyListFragment {
        val args = Bundle()
        args.putInt("type", type)
        val fragment = CompanyListFragment()
        fragment.arguments = args
        return fragment
    }

    override fun initView(savedInstanceState: Bundle?) {

        vb.run {
            // Both callbacks query the same `type`; only the first passes `true` as the extra
            // argument to `portalCompanyList`.
            smlList.init(requireContext(), {
                mViewModel.portalCompanyList(type, true)
            }, {
                mViewModel.portalCompanyList(type)
            })

            rvList.layoutManager = LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false)
            rvList.adapter = mCompanyListAdapter
            mCompanyListAdapter.setEmptyView(R.layout.view_custom_empty)
            // The clicked position indexes the adapter's current data directly, and that row's
            // `co_id` is handed to the details screen.
            mCompanyListAdapter.setOnItemClickListener { adapter, view, position ->
                val intent = Intent(context, CompanyNewDetailsActivity::class.java)
                intent.putExtra("co_id",mCompanyListAdapter.data[position].co_id)
                startActivity(intent)
            }
            // Visibility here depends only on login at view creation; the user-info observer in
            // `createObserver` revisits it once user data arrives.
            tvRelease.visibleOrGone(AuthController.Instance().checkLogin())
        }

    }

    override fun lazyLoadData() {
        showLoading()
        // The explanatory notice appears only when the two location permissions are not already
        // both granted; it closes on tap or after 10 × 1000 ms = 10 s.
        if(!XXPermissions.isGranted(requireContext(), Permission.ACCESS_FINE_LOCATION, Permission.ACCESS_COARSE_LOCATION)){
            PopNotification.build().noAutoDismiss()
                .setMessage("为了实现危化黄页的定位，需要访问您的位置权限，您如果拒绝将无法完整使用上述功能")
                .setOnPopNotificationClickListener { baseDialog, v ->
                    baseDialog.dismiss()
                    return@setOnPopNotificationClickListener true
                }.autoDismiss(10 * 1000).show()
        }
        // Every branch below ends in a list refresh, either directly or through the shared-area
        // observer once a located area is stored.
        XXPermissions.with(this)
            .permission(Permission.ACCESS_FINE_LOCATION)
            .permission(Permission.ACCESS_COARSE_LOCATION)
            .request(object : OnPermissionCallback {

                override fun onGranted(permissions: MutableList<String>, allGranted: Boolean) {
                    if (allGranted) {
                        // A location fix is taken only when the shared area has no address per
                        // `dlcIsEmpty`; an area chosen earlier is reused as is.
                        if(appViewModel.mCompanyListFragmentAreaId.value?.address.dlcIsEmpty()){
                            //定位
                            getGaoDeLets(AMapLocationListener { location ->
                                if (location.longitude.formDoubleGreaterThanZero() && location.latitude.formDoubleGreaterThanZero()) {
                                    // Both coordinates must pass `formDoubleGreaterThanZero`; the
                                    // resolved area comes back through `mAreaBean`, and a fix that
                                    // fails this check just refreshes with the current filters.
                                    mViewModel.getAreaByCoordinate(location.longitude, location.latitude)
                                } else {
                                    vb.smlList.autoRefresh()
                                }
                            })
                        }else{
                            vb.tvAddress.text = appViewModel.mCompanyListFragmentAreaId.value?.address
                            vb.smlList.autoRefresh()
                        }
                    } else {
                        // With only some permissions granted, no fix is taken: the stored address
                        // is shown and the list reloads.
                        vb.tvAddress.text = appViewModel.mCompanyListFragmentAreaId.value?.address
                        //未授予权限或者权限被拒绝
                        vb.smlList.autoRefresh()
                    }
                }

                // On denial the list loads without any location step.
                override fun onDenied(permissions: MutableList<String>, doNotAskAgain: Boolean) {
                    //未授予权限或者权限被拒绝
                    vb.smlList.autoRefresh()
                }
            })
        //获取属性列表
        mViewModel.attrList(type)
        //获取用户信息
        appViewModel.getUserInfo()
    }

    /**
     * Goes through the same refresh callback as a pull gesture, so the current area and filters
     * still apply.
     */
    override fun refreshData() {
        vb.smlList.autoRefresh()  //刷新
    }

    override fun createObserver() {
        super.createObserver()

        // Each `loadType` ends the matching refresh or load-more state, so the indicator never
        // stays spinning for these five outcomes.
        mViewModel.portalCompanyListLiveData.observe(viewLifecycleOwner) { resultState ->
            when (resultState.loadType) {
                // A successful refresh replaces the whole list, then styles the address label for
                // the current area.
                RefreshData.SUCCESS -> {
                    mCompanyListAdapter.setList(resultState.data?.list)
                    // Any area other than "全国" is shown in blue with a blue arrow; "全国" keeps the
                    // grey text and the plain arrow.
                    if (vb.tvAddress.text != "全国") {
                        vb.tvAddress.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_5576FF))
                        val rightDrawable = ContextCompat.getDrawable(requireContext(), R.mipmap.ic_down_arrow_blue)
                        rightDrawable?.apply {
                            // `setCompoundDrawables` draws using the drawable's bounds, so without
                            // `setBounds` the arrow would have zero size and not appear.
                            setBounds(0, 0, intrinsicWidth, intrinsicHeight)
                        }
                        vb.tvAddress.setCompoundDrawables(null, null, rightDrawable, null)

                    } else {
                        vb.tvAddress.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_333333))
                        val rightDrawable = ContextCompat.getDrawable(requireContext(), R.mipmap.ic_down_arrow)
                        rightDrawable?.apply {
                            setBounds(0, 0, intrinsicWidth, intrinsicHeight)
                        }
                        vb.tvAddress.setCompoundDrawables(null, null, rightDrawable, null)
                    }

                    vb.smlList.finishRefresh(true)
                }
                // Load-more appends the new page to the existing rows instead of replacing them.
                RefreshData.LOADSUCCESS -> {
                    resultState.data?.let {
                        it.list?.let { it1 -> mCompanyListAdapter.addData(it1) }
                    }
                    vb.smlList.finishLoadMore(true)
                }
                RefreshData.FAIL -> vb.smlList.finishRefresh(false)
                RefreshData.LOADFAIL -> vb.smlList.finishLoadMore(false)
                // Tells the refresh layout that no further pages exist, which stops further
                // load-more calls.
                RefreshData.NODATA -> {
                    vb.smlList.finishLoadMoreWithNoMoreData()
                }
            }
        }

        // `LiveData` also replays its current value when the view becomes active, so a stored area
        // refreshes the list even before `lazyLoadData` runs.
        appViewModel.mCompanyListFragmentAreaId.observe(viewLifecycleOwner){
            vb.tvAddress.text = it.address
            vb.smlList.autoRefresh()
        }

        // A coordinate lookup result becomes the shared area; for example province_id 3 and
        // city_id 45 give address_id "3,45" labelled with the city name, and setting it triggers
        // the refresh observer above.
        mViewModel.mAreaBean.observe(viewLifecycleOwner) {
            appViewModel.mCompanyListFragmentAreaId.value = AddressKeyModel().apply {
                this.address_id = "${it.province_id},${it.city_id}"
                this.address = it.city_name

            }
        }

        // Logged in with an accountType other than "1" gives "我的企业"; logged out, or accountType
        // "1", gives "入驻".
        appViewModel.mUserInfo.observe(viewLifecycleOwner) {
            // 入驻 / 我的企业
            vb.tvRelease.text = if (AuthController.Instance().checkLogin()) {
                if (appViewModel.mUserInfo.value?.roleInfo?.accountType != "1") {
                    "我的企业"
                } else {
                    "入驻"
                }
            } else {
                "入驻"
            }
            // "入驻" is always visible; "我的企业" is shown only when logged in and accountType is
            // neither "3" nor "7".
            if (vb.tvRelease.text.toString() == "入驻") {
                vb.tvRelease.visible()
            } else {
                vb.tvRelease.visibleOrGone(AuthController.Instance().checkLogin() && it.roleInfo.accountType != "3" && it.roleInfo.accountType != "7")
            }
        }

    }

    /**
     * Passes the button, address label and both filter views to `setOnClick`; `onClick` below
     * tells them apart by view id.
     */
    override fun initListener() {
        vb.run {
            setOnClick(tvRelease, tvAddress, tvScreen, ivScreen)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_release -> {
                // The label set by the user-info observer decides the action; the company id is
                // `coId` parsed to an `Int`, or null if it does not parse.
                if (vb.tvRelease.text == "我的企业") {
                    val intent = Intent(getContext(), CompanyNewDetailsActivity::class.java)
                    intent.putExtra("co_id", appViewModel.mUserInfo.value?.roleInfo?.company?.coId?.toIntOrNull()
                    )
                    startActivity(intent)
                } else {
                    //入驻
                    if (AuthController.Instance().checkLogin()) {
                        // An auditStatus of "1" or "2" goes to the personal success screen with
                        // the "special" extra; any other status, or no settled data, opens
                        // platform entry.
                        if (appViewModel.mUserInfo.value?.settled?.auditStatus == "1" || appViewModel.mUserInfo.value?.settled?.auditStatus == "2") {
                            val intent = Intent(requireActivity(), EnterPlatformPersonalSuccessActivity::class.java)
                            intent.putExtra("special", "special")
                            startActivity(intent)
                        } else {
                            startActivity(Intent(getContext(), EnterPlatformActivity::class.java))
                        }
                    } else {
                        // A logged-out user gets the login prompt instead of either screen.
                        NotLoggedInDialog().show(childFragmentManager, "NotLoggedInDialog")
                    }

                }
            }
            R.id.tv_address -> {
                // The most specific level whose id is not "0" wins: province p, city c and area a
                // give address_id "p,c,a"; with area id "0" it becomes "p,c"; with no usable city
                // it becomes "p".
                AddressSelectorDialog.show(
                    this,
                    onCancel = {
                    }, onSelect = { province: ProvinceModel?, city: ProvinceModel?, area: ProvinceModel? ->
                        if (area != null && area.id != "0") {
                            appViewModel.mCompanyListFragmentAreaId.value = AddressKeyModel().apply {
                                this.address_id = "${province?.id},${city?.id},${area.id}"
                                this.address = area.name
                            }
                            vb.tvAddress.text = area.name
                        } else if (city != null && city.id != "0") {
                            appViewModel.mCompanyListFragmentAreaId.value = AddressKeyModel().apply {
                                this.address_id = "${province?.id},${city.id}"
                                this.address = city.name
                            }
                            vb.tvAddress.text = city.name
                        } else province?.let {
                            // Falls back to the province only when one was chosen; with no
                            // province nothing changes and no refresh happens.
                            appViewModel.mCompanyListFragmentAreaId.value = AddressKeyModel().apply {
                                this.address_id = province.id.toString()
                                this.address = province.name
                            }
                            vb.tvAddress.text = province.name
                        }
                    },                          //选择区域
                    canShowThreeList = arrayListOf(true, true, true),                           //是否显示三级列表
                )
            }
            R.id.tv_screen, R.id.iv_screen -> {

                // `screenDialogData(type)` is computed here only for logging and again for
                // `setData` below.
                logd("筛选项--------------------- ${mViewModel.screenDialogData(type)}")

                // Each open builds a new dialog, so selections are applied only through the
                // callbacks wired here.
                val dialog = SelectDialog<SgClass>()
                dialog.pitchOn = R.drawable.bg_log_rounded_yellow_10
                //是否可以点击取消
                dialog.selectCancelable = true
                //弹窗最大高度
                dialog.maxDialogHeight = 550
                // For type 3 the grid has 4 columns, end margin 11, maximum list height 120 and
                // padding 7; other types use 3 columns, margin 23 and 0 for both height and
                // padding.
                dialog.dialogStyle = DialogStyle.BOTTOM
                //rv跨度
                dialog.spanCount = if (type == 3) 4 else 3
                //间隔
                dialog.itemMarginEnd = if (type == 3) 11f else 23f
                dialog.itemMarginBottom = 10f
                //rv最大高度
                dialog.maximumHeight = if (type == 3) 120f else 0f
                //内部偏移
                dialog.itemPaddingAbout = if (type == 3) 7f else 0f
                // Titles are fixed for types 0–3; any other type gets the generic "筛选项".
                dialog.getTitle = {
                    it.text = when (type) {
                        0 -> "营运类别"
                        1 -> "仓储范围"
                        2 -> "营运范围"
                        3 -> "处置类别"
                        else -> "筛选项"
                    }
                }
                dialog.treeArray = false                //是否含有层级树
                dialog.rvCornerManager = 0              //列表样式
                // Option list for this type, built by the view model (its attribute data is
                // requested in `lazyLoadData` via `attrList`).
                dialog.setData(mViewModel.screenDialogData(type))
                //按钮样式设置
                dialog.getConfirmBottom = {
                    it.setBackgroundResource(R.drawable.bg_log_rounded_yellow_30)
                }

                // Receives the confirmed selection and stores it as a comma-joined string; for
                // example class_id values 5 and 8 give "5,8".
                dialog.backchickList = {
                    when (type) {
                        0 -> {
                            mViewModel.sgClassId = it.joinToString(",") { sgClass -> sgClass.class_id.toString() }
                        }
                        1 -> {
                            logd("转换出来的JSON-----${GsonUtils.toJson(it)}")

                            // For type 1, entries with subordination 0 contribute their class_name
                            // to `storageClassId`, and entries with 1 contribute their class_id to
                            // `sgClassId`; other subordination values are left out of both.
                            mViewModel.storageClassId = it.filter { sgClass -> sgClass.subordination == 0 }.joinToString(",") { sgClass -> sgClass.class_name.orEmpty() }
                            mViewModel.sgClassId = it.filter { sgClass -> sgClass.subordination == 1 }.joinToString(",") { sgClass -> sgClass.class_id.toString() }
                        }
                        2 -> {
                            mViewModel.businessClassId = it.joinToString(",") { sgClass -> sgClass.class_id.toString() }
                        }
                        3 -> {
                            mViewModel.businessScopeId = it.joinToString(",") { sgClass -> sgClass.class_id.toString() }
                        }
                    }
                    if (it.size > 0) {
                        // A non-empty selection tints the filter text and icon blue; an empty
                        // confirm returns them to grey, and either way the list reloads.
                        vb.tvScreen.setTextColor(ContextCompat.getColor(dialog.requireContext(), R.color.color_5576FF))
                        vb.ivScreen.imageTintList = ColorStateList.valueOf(ContextCompat.getColor(dialog.requireContext(), R.color.color_5576FF))
                    } else {
                        vb.tvScreen.setTextColor(ContextCompat.getColor(dialog.requireContext(), R.color.color_333333))
                        vb.ivScreen.imageTintList = ColorStateList.valueOf(ContextCompat.getColor(dialog.requireContext(), R.color.color_333333))
                    }
                    vb.smlList.autoRefresh()
                }

                dialog.tvDeleteIsShow = true
                // Clearing resets all four filter fields whatever the type, greys the filter
                // controls and reloads the list.
                dialog.clearBackChick = {
                    mViewModel.sgClassId = ""
                    mViewModel.storageClassId = ""
                    mViewModel.businessClassId = ""
                    mViewModel.businessScopeId = ""
                    vb.tvScreen.setTextColor(ContextCompat.getColor(dialog.requireContext(), R.color.color_333333))
                    vb.ivScreen.imageTintList = ColorStateList.valueOf(ContextCompat.getColor(dialog.requireContext(), R.color.color_333333))
                    vb.smlList.autoRefresh()
                }
                dialog.show(childFragmentManager, "truckClassSelectDialog")
            }
        }
    }


    //高德定位
    private fun getGaoDeLets(mAMapLocationListener: AMapLocationListener) {
        // The client uses the application context, so it does not hold this fragment's context
        // while the fix is pending.
        val mLocationClient = AMapLocationClient(BaseApplication.getAppContext())
        // The single-fix client is destroyed once its fix has been handed on.
        mLocationClient.setLocationListener {
            mAMapLocationListener.onLocationChanged(it)
            mLocationClient.onDestroy()
        }
        //初始化定位参数
        val mLocationOption = AMapLocationClientOption()
        //设置定位场景
        mLocationOption.locationPurpose = AMapLocationClientOption.AMapLocationPurpose.SignIn
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy

        // Asks for a single, most recent fix, so the listener above runs once and the client is
        // destroyed after that one delivery.
        mLocationOption.isOnceLocation = true
        mLocationOption.isOnceLocationLatest = true
        //设置定位参数
        mLocationClient.setLocationOption(mLocationOption)
        //启动定位
        mLocationClient.startLocation()
    }

}
