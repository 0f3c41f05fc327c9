/*
 * Shows a home list in one of two modes picked by the "type" argument: type 1 pages shipment
 * sources through getSgList, and any other value pages truck sources through getTruckSourceHall.
 * The filter state lives in this fragment's fields. Click handlers and event view model observers
 * change those fields and then call autoRefresh. The refresh layout's onRefresh and onLoadMore
 * callbacks, wired in initView, read the fields and pass them to the view model. Results come back
 * as LiveData tagged with a loadType. The observers then replace or extend the DslAdapter list
 * and, on a background coroutine, flag items whose car type matches the user's car list.
 */
package com.example.dangerouscargodriver.ui.fragment.home

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.angcyo.dsladapter.DslAdapter
import com.angcyo.dsladapter.DslAdapterStatusItem
import com.angcyo.dsladapter.DslItemDecoration
import com.talmedex.style.multipicker.widget.bean.MultiItemBean
import com.dlc.dlctreeselector.SelectDialog
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.base.fragment.BaseChildSecondLevelFragment
import com.example.dangerouscargodriver.bean.RefreshData
import com.example.dangerouscargodriver.bean.SgListBean
import com.example.dangerouscargodriver.bean.TruckClass
import com.example.dangerouscargodriver.bean.TruckSourceModel
import com.example.dangerouscargodriver.bean.dataNew
import com.blankj.utilcode.util.ScreenUtils
import com.example.dangerouscargodriver.utils.ResUtils
import com.example.dangerouscargodriver.databinding.FragmentSgListHomeBinding
import com.example.dangerouscargodriver.entry.controller.AuthController
import com.example.dangerouscargodriver.eventViewModel
import com.example.dangerouscargodriver.ext.init
import com.example.dangerouscargodriver.ui.activity.options.AddOptionsActivity
import com.example.dangerouscargodriver.ui.activity.recommended.item.SgListDslItem
import com.example.dangerouscargodriver.ui.activity.recommended.item.TruckSourceHallHomeItem
import com.example.dangerouscargodriver.ui.activity.resource.dispatch.order.view.ReleaseTimePopupWindow
import com.example.dangerouscargodriver.ui.activity.resource.ordinary.PublishResourceStepOneNewActivity
import com.example.dangerouscargodriver.ui.activity.truck.TruckSourceDetailsActivity
import com.example.dangerouscargodriver.ui.dialog.NotLoggedInDialog
import com.example.dangerouscargodriver.ui.dialog.NotYetEnteredDialog
import com.example.dangerouscargodriver.ui.dialog.SideDialog
import com.example.dangerouscargodriver.utils.dlcIsNotEmpty
import com.example.dangerouscargodriver.view.addressselector.AddressSelectorDialog
import com.example.dangerouscargodriver.viewmodel.SgListHomeViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SgListHomeFragment : BaseChildSecondLevelFragment<FragmentSgListHomeBinding, SgListHomeViewModel>(FragmentSgListHomeBinding::inflate) {

    /**
     * Built on the first tap of tvTime in truck mode and then reused, so later taps show the same
     * dialog instance.
     */
    private var truckClassSelectDialog: SelectDialog<TruckClass>? = null
    /**
     * Sort choice parsed with toIntOrNull from the popup item id, so a non-numeric id leaves it
     * null; sent only to getSgList and cleared by removeSide.
     */
    private var order_index: Int? = null
    /**
     * Comma-joined class_id values from the truck class dialog; for example, ids 3 and 7 give
     * "3,7". It is sent only to getTruckSourceHall.
     */
    private var car_class: String? = null
    /**
     * load_*, sg_weight_*, sg_class_id and payment_form feed getSgList, while tsh_start_day and
     * tsh_sg_class feed getTruckSourceHall. All of them are filled from the sgSide map and nulled
     * by removeSide.
     */
    var load_start_time: String? = null
    var load_end_time: String? = null
    var sg_weight_min: String? = null
    var sg_weight_max: String? = null
    var sg_class_id: String? = null
    var payment_form: Int? = null
    var tsh_start_day: Int? = null
    var tsh_sg_class: String? = null
    var mLoadTime = ""
    /**
     * One adapter serves both modes; whichever observer fires renders into it.
     */
    val adapter = DslAdapter()
    /**
     * In type 1 these hold a single region id, or "" for nationwide. In truck mode they hold the
     * three-part form built in onClick. They stay null until the user picks, and removeSide leaves
     * them as they are.
     */
    var from_id: String? = null
    var to_id: String? = null
    /**
     * Built once from the view model arrays and reused. removeSide sets it to null so that the
     * next tvScreen tap builds a fresh dialog.
     */
    var mSideDialog: SideDialog? = null
    /**
     * Missing arguments or a missing key both give 1, so shipment mode is the default. It is lazy
     * so it reads the arguments only after they are attached.
     */
    private val type by lazy { arguments?.getInt("type", 1)?:1 }
    /**
     * Declared as a member, so calling it needs an existing instance. It returns a new fragment
     * carrying the "type" bundle and leaves the receiver unchanged.
     */
    fun newInstance(type: Int): SgListHomeFragment{
        val args = Bundle()
        args.putInt("type", type)
        val fragment = SgListHomeFragment()
        fragment.arguments = args
        return fragment
    }
    /**
     * Branches on type to set the hover button's label and top icon and to wire the refresh layout
     * to the matching view model call. isRefresh true asks for the first page, and false asks for
     * the next one.
     */
    override fun initView(savedInstanceState: Bundle?) {
        addLoadingObserve(mViewModel)
        if(type==1){
            vb.tvHoverButton.text="发货"
            vb.tvHoverButton.setCompoundDrawablesWithIntrinsicBounds(
                null,
                ContextCompat.getDrawable(requireContext(), R.mipmap.ic_shipments),
                null,
                null
            )
            // The lambdas read the filter fields when they run, not when they are registered, so
            // any filter changed before autoRefresh is sent on the next request.
            vb.smrList.init(requireContext(), onRefresh = {
                mViewModel.getSgList(
                    from_id,
                    to_id,
                    order_index,
                    load_start_time,
                    load_end_time,
                    sg_weight_min,
                    sg_weight_max,
                    sg_class_id,
                    payment_form,
                    true
                )
                if(AuthController.Instance().checkLogin()){
                    // Only logged-in users trigger this. Its result reaches
                    // promptPageStatusLiveDate, whose observer shows NotYetEnteredDialog when
                    // page_status is 0.
                    mViewModel.promptPageStatus()
                }
            }, onLoadMore = {
                mViewModel.getSgList(
                    from_id,
                    to_id,
                    order_index,
                    load_start_time,
                    load_end_time,
                    sg_weight_min,
                    sg_weight_max,
                    sg_class_id,
                    payment_form,
                    false
                )
            })
        }else{
            vb.tvHoverButton.text="发车"
            vb.tvHoverButton.setCompoundDrawablesWithIntrinsicBounds(
                null,
                ContextCompat.getDrawable(requireContext(), R.mipmap.ic_vehicle_mobilization),
                null,
                null
            )

            vb.smrList.init(requireContext(), onRefresh = {
                mViewModel.getTruckSourceHall(
                    from_id,
                    to_id,
                    tsh_start_day,
                    tsh_sg_class,
                    car_class,
                    isRefresh = true
                )
            }, onLoadMore = {
                mViewModel.getTruckSourceHall(
                    from_id,
                    to_id,
                    tsh_start_day,
                    tsh_sg_class,
                    car_class,
                    isRefresh = false
                )
            })
        }
        vb.rvList.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        vb.rvList.adapter = adapter
        val itemDecoration = DslItemDecoration()
        itemDecoration.attachToRecyclerView(vb.rvList)
        // Maps the adapter's own empty status to view_custom_empty_car, so that layout appears
        // whenever the adapter enters its empty state.
        adapter.dslAdapterStatusItem.itemStateLayoutMap[DslAdapterStatusItem.ADAPTER_STATUS_EMPTY] = R.layout.view_custom_empty_car

        // In truck mode tvTime opens the vehicle type dialog instead of the sort popup, so its
        // label changes to match.
        if (type != 1) {
            vb.tvTime.text = "车辆类型"
        }
    }

    /**
     * getAttrList fills the attribute lists the side dialog needs. autoRefresh fires the onRefresh
     * callback set in initView, so initView must already have run.
     */
    override fun lazyLoadData() {
        mViewModel.getAttrList()
        vb.smrList.autoRefresh()
    }

    override fun createObserver() {
        super.createObserver()
        // SUCCESS replaces the list, LOADSUCCESS appends to it, FAIL ends a refresh, and LOADFAIL
        // and NODATA only end the load-more state.
        mViewModel.sgListData.observe(viewLifecycleOwner) {
            when (it.loadType) {
                RefreshData.SUCCESS -> {
                    // Jumps to the top before the list is replaced, so the new first page is shown
                    // from its start.
                    vb.rvList.scrollToPosition(0)
                    // 请求成功：新的一页替换原有列表
                    adapter.render {
                        clearAllItems()
                        it.dataNew?.forEach {
                            // sgListItem builds the item, and the trailing call inside render puts
                            // it into the adapter.
                            sgListItem(it)()
                        }
                    }
                    // Runs off the main thread, so flags go out through postValue. For each bean,
                    // its car_type_id and then each entry of carTypes are checked against the
                    // user's car list. For example, with the user's car type 5, a bean with
                    // car_type_id 2 and carTypes [5] matches on the second check and gets
                    // itemModel true. sgListItem's click reads that flag.
                    CoroutineScope(Dispatchers.IO).launch {
                        mViewModel.sgListData.value?.dataNew?.forEach { sgListData ->
                            if (AuthController.Instance().getCarList()
                                    ?.any { sgListData.car_type_id == it.car_type_id } == true
                            ) {
                                sgListData.itemModel.postValue(true)
                            }
                            sgListData.carTypes.forEach { carTypesBean ->
                                if (AuthController.Instance().getCarList()
                                        ?.any { carTypesBean == it.car_type_id } == true
                                ) {
                                    sgListData.itemModel.postValue(true)
                                }
                            }
                        }
                    }
                    // Redraws every row after the list has been rebuilt from scratch.
                    adapter.notifyDataSetChanged()
                    // A non-empty list gets a floating header item using the shipper layout. An
                    // empty result instead gets an empty item using the vehicle empty layout.
                    if (adapter.adapterItems.size > 0) {
                        adapter.render {
                            dslFloatItem {
                                // Hides smr_title while the adapter's status item is in its empty
                                // state. At position 0 it adds a top margin of 32 times the screen
                                // density, truncated by toInt first, so a density of 2.75 gives 64
                                // px rather than 88.
                                itemBindOverride = { itemHolder, itemPosition, adapterItem, _ ->
                                    itemHolder.v<FrameLayout>(R.id.smr_title)?.visibility =
                                        if (adapterItem.dslAdapterStatusItem.itemStateEmpty) View.GONE else View.VISIBLE
                                    if (itemPosition == 0) {
                                        itemHolder.itemView.updateLayoutParams<FrameLayout.LayoutParams> {
                                            setMargins(
                                                0,
                                                32*ScreenUtils.getScreenDensity().toInt(),
                                                0,
                                                0
                                            )
                                        }
                                    }
                                }
                                itemLayoutId = R.layout.alive_float_shipper_layout
                            }
                        }
                    } else {
                        adapter.render {
                            dslEmptyItem {
                                itemLayoutId = R.layout.view_custom_empty_car_vehicle
                            }
                        }
                    }
                    // Both states are closed because a SUCCESS answer can follow either a pull to
                    // refresh or an auto refresh, and no spinner should stay open.
                    vb.smrList.finishRefresh(true)
                    vb.smrList.finishLoadMore(true)
                }
                RefreshData.FAIL -> {
                    // 请求失败
                    vb.smrList.finishRefresh(false)
                    // On a failed refresh the old rows stay in place, and an empty data item is
                    // rendered with them.
                    adapter.render {
                        dslEmptyDataItem {

                        }
                    }
                }
                // Appends the next page without clearing, so rows already shown keep their place.
                RefreshData.LOADSUCCESS -> {
                    adapter.render {
                        it.dataNew?.forEach {
                            sgListItem(it)()
                        }
                    }
                    // Same car type matching as in the SUCCESS branch, applied to the page just
                    // delivered.
                    CoroutineScope(Dispatchers.IO).launch {
                        mViewModel.sgListData.value?.dataNew?.forEach { sgListData ->
                            if (AuthController.Instance().getCarList()
                                    ?.any { sgListData.car_type_id == it.car_type_id } == true
                            ) {
                                sgListData.itemModel.postValue(true)
                            }
                            sgListData.carTypes.forEach { carTypesBean ->
                                if (AuthController.Instance().getCarList()
                                        ?.any { carTypesBean == it.car_type_id } == true
                                ) {
                                    sgListData.itemModel.postValue(true)
                                }
                            }
                        }
                    }
                    // Only load more is closed here, since this branch answers onLoadMore.
                    vb.smrList.finishLoadMore(true)
                }
                RefreshData.LOADFAIL -> {
                    vb.smrList.finishLoadMore(false)
                }
                RefreshData.NODATA -> {
                    // Marks the end of the data, so further pulls up no longer call onLoadMore
                    // until the next refresh resets it.
                    vb.smrList.finishLoadMoreWithNoMoreData()
                }
                else -> {}
            }

        }
        // Same structure as the shipment observer. Items are built from each bean's itemModel, the
        // float header uses the vehicle layout, and the empty item carries a hint.
        mViewModel.truckSourceHall.observe(viewLifecycleOwner) {
            when (it.loadType) {
                RefreshData.SUCCESS -> {
                    vb.rvList.scrollToPosition(0)
                    // 请求成功：新的一页替换原有列表
                    adapter.render {
                        clearAllItems()
                        it.dataNew?.forEach {
                            getTruckSourceHallHomeItem(it.itemModel)()
                        }
                    }
                    CoroutineScope(Dispatchers.IO).launch {
                        //是否认证成功
                        mViewModel.truckSourceHall.value?.dataNew?.forEach {
                            // The car match is tried only for a logged-in user; for a guest no
                            // item is flagged.
                            if (AuthController.Instance().checkLogin()) {
                                // 车辆符合
                                AuthController.Instance().getCarList()?.any { list -> list.car_type_id == it.itemModel.car_type_id }
                                    .let { s ->
                                        if (s == true) {
                                            // any returns null when the car list is null, and the
                                            // == true test treats that as no match.
                                            it.itemModel.itemModel.postValue(true)
                                        }
                                    }
                            }
                        }
                    }
                    adapter.notifyDataSetChanged()
                    if (adapter.adapterItems.size > 0) {
                        adapter.render {
                            dslFloatItem {
                                itemBindOverride = { itemHolder, itemPosition, adapterItem, _ ->
                                    itemHolder.v<FrameLayout>(R.id.smr_title)?.visibility =
                                        if (adapterItem.dslAdapterStatusItem.itemStateEmpty) View.GONE else View.VISIBLE
                                    if (itemPosition == 0) {
                                        itemHolder.itemView.updateLayoutParams<FrameLayout.LayoutParams> {
                                            setMargins(
                                                0,
                                                32*ScreenUtils.getScreenDensity().toInt(),
                                                0,
                                                0
                                            )
                                        }
                                    }
                                }
                                itemLayoutId = R.layout.alive_float_vehicle_layout
                            }
                        }
                    } else {
                        adapter.render {
                            dslEmptyItem {
                                // Text shown in the empty item when no truck source comes back.
                                hint = "抱歉，暂时没有适合您的车辆"
                                itemLayoutId = R.layout.view_custom_empty_car_vehicle
                            }
                        }
                    }
                    vb.smrList.finishRefresh(true)
                    vb.smrList.finishLoadMore(true)
                }
                RefreshData.FAIL -> {
                    // 请求失败
                    vb.smrList.finishRefresh(false)
                }
                // Appends the next truck page and then runs the same login and car type check on
                // it.
                RefreshData.LOADSUCCESS -> {
                    adapter.render {
                        it.dataNew?.forEach {
                            getTruckSourceHallHomeItem(it.itemModel)()
                        }
                    }
                    CoroutineScope(Dispatchers.IO).launch {
                        //是否认证成功
                        mViewModel.truckSourceHall.value?.dataNew?.forEach {
                            if (AuthController.Instance().checkLogin()) {
                                // 车辆符合
                                AuthController.Instance().getCarList()?.any { list -> list.car_type_id == it.itemModel.car_type_id }
                                    .let { s ->
                                        if (s == true) {
                                            it.itemModel.itemModel.postValue(true)
                                        }
                                    }
                            }
                        }
                    }
                    vb.smrList.finishLoadMore(true)
                }
                RefreshData.LOADFAIL -> {
                    vb.smrList.finishLoadMore(false)
                }
                RefreshData.NODATA -> {
                    vb.smrList.finishLoadMoreWithNoMoreData()
                }
                else -> {}
            }

        }
        // Clears every side filter and the sort and vehicle class choices but keeps from_id and
        // to_id, so the city picks survive a reset.
        eventViewModel.removeSide.observe(viewLifecycleOwner) {
            load_start_time = null
            load_end_time = null
            sg_weight_min = null
            sg_weight_max = null
            sg_class_id = null
            tsh_start_day = null
            tsh_sg_class = null
            payment_form = null
            car_class = null
            order_index = null
            // The payload picks the tvTime label: "0" restores "发布时间", and any other value
            // restores "车辆类型".
            if (it.equals("0")) {
                vb.tvTime.text = "发布时间"
            } else {
                vb.tvTime.text = "车辆类型"
            }
            mSideDialog = null
            // Marks only the "不限" entry as chosen in each list, so a side dialog built later opens
            // in its cleared state. sgClassAttrList can be null, hence the safe call.
            mViewModel.sgClassAttrList?.forEach {
                it.chick=it.class_name == "不限"
            }
            mViewModel.timeArray.forEach {
                it.chick=it.class_name == "不限"
            }
            mViewModel.heavyArray.forEach {
                it.chick=it.class_name == "不限"
            }
            // Puts tvScreen back to grey with the plain arrow to show that no side filter is
            // active.
            vb.tvScreen.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_333333))
            val drawable = ContextCompat.getDrawable(requireContext(), R.mipmap.ic_down_arrow)
            drawable?.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
            vb.tvScreen.setCompoundDrawables(null, null, drawable, null)

            vb.smrList.autoRefresh()
        }
        // A fragment that is not visible ignores the map and keeps its own filters. Keys missing
        // from the map set their fields to null. The numeric keys go through toIntOrNull, so a
        // value like "abc" becomes null.
        eventViewModel.sgSide.observe(viewLifecycleOwner) {
            if (isFragmentVisible()) {
                load_start_time = it["load_start_time"]
                load_end_time = it["load_end_time"]
                sg_weight_min = it["sg_weight_min"]
                sg_weight_max = it["sg_weight_max"]
                sg_class_id = it["sg_class_id"]
                tsh_start_day = it["tsh_start_day"]?.toIntOrNull()
                tsh_sg_class = it["tsh_sg_class"]
                payment_form = it["payment_form"]?.toIntOrNull()
                // Any non-empty field turns tvScreen blue with the blue arrow. If all are empty,
                // it goes back to grey.
                if (load_start_time.dlcIsNotEmpty() || load_end_time.dlcIsNotEmpty() || sg_weight_min.dlcIsNotEmpty() || sg_weight_max.dlcIsNotEmpty() || sg_class_id.dlcIsNotEmpty() || tsh_start_day.dlcIsNotEmpty() || tsh_sg_class.dlcIsNotEmpty() || payment_form.dlcIsNotEmpty()) {
                    vb.tvScreen.setTextColor(
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.color_5576FF
                        )
                    )
                    val drawable =
                        ContextCompat.getDrawable(requireContext(), R.mipmap.ic_down_arrow_blue)
                    drawable?.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
                    vb.tvScreen.setCompoundDrawables(null, null, drawable, null)
                } else {
                    vb.tvScreen.setTextColor(
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.color_333333
                        )
                    )
                    val drawable = ContextCompat.getDrawable(requireContext(), R.mipmap.ic_down_arrow)
                    drawable?.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
                    vb.tvScreen.setCompoundDrawables(null, null, drawable, null)
                }
                // Refresh so that the new filters take effect from the first page.
                vb.smrList.autoRefresh()
            }
        }
        // Only a value of exactly 0 shows the dialog; null and any other status are ignored.
        mViewModel.promptPageStatusLiveDate.observe(viewLifecycleOwner){page_status->
            if(page_status!=null&&page_status==0){
                NotYetEnteredDialog().show(childFragmentManager,"NotYetEnteredDialog")
            }
        }
        eventViewModel.refreshData.observe(this){
            // Other fragments share this event, so only the payload "SgListHomeFragment" refreshes
            // this list.
            if(it=="SgListHomeFragment"){
                vb.smrList.autoRefresh()
            }
        }
    }

    /**
     * Lets callers outside this class reload the list from its first page.
     */
    override fun refreshData() {
        vb.smrList.autoRefresh()
    }

    override fun initListener() {
        // All five views share onClick, which dispatches on the view id.
        setOnClick(vb.tvStartCity, vb.tvEndCity, vb.tvTime, vb.tvScreen, vb.tvHoverButton)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_start_city -> {
                // Type 1 uses the child fragment manager form with type = 1 and stores one region
                // id. Other types pass this fragment and build the three-part id.
                if (type == 1) {
                    AddressSelectorDialog.show(
                        childFragmentManager,
                        { },
                        { province, city, district ->
                            if (district != null) {
                                from_id = district.id.toString()
                                vb.tvStartCity.text = district.name
                            } else if (city != null) {
                                from_id = (if (city.id != "0") city.id else province?.id).toString()
                                vb.tvStartCity.text = if (city.id != "0") city.name else province?.name
                            } else if (province != null) {
                                from_id = province.id.toString()
                                vb.tvStartCity.text = province.name
                            } else {
                                from_id = ""
                                vb.tvStartCity.text = "全国"
                            }
                            // addressText recolours both city labels from their text, and then the
                            // list reloads with the new route.
                            addressText()
                            vb.smrList.autoRefresh()
                        },
                        arrayListOf(true, true, true),
                        type = 1
                    )
                }else{
                    AddressSelectorDialog.show(
                        this,
                        { },
                        { province, city, district ->
                            // the id is sent as "province,city,district", with 0 for a level not chosen
                            if (district != null) {
                                from_id = province?.id.toString()+","+city?.id+","+district.id
                                // A district id of "0" means that level was left open, so the
                                // label shows the city name.
                                vb.tvStartCity.text = if (district.id != "0") district.name else city?.name
                            } else if (city != null) {
                                from_id = province?.id.toString()+","+city.id+",0"
                                // A city id of "0" shows the province name instead.
                                vb.tvStartCity.text = if (city.id != "0") city.name else province?.name
                            } else if (province != null) {
                                from_id = province.id.toString()+",0,0"
                                vb.tvStartCity.text = province.name
                            } else {
                                from_id = "0,0,0"
                                vb.tvStartCity.text = "全国"
                            }
                            addressText()
                            vb.smrList.autoRefresh()
                        },
                        arrayListOf(true, true, true)
                    )
                }
            }

            R.id.tv_end_city -> {
                // Mirrors the start city branch but writes to_id and tvEndCity.
                if (type == 1) {
                    AddressSelectorDialog.show(
                        childFragmentManager,
                        { },
                        { province, city, district ->
                            if (district != null) {
                                to_id = district.id.toString()
                                vb.tvEndCity.text = district.name
                            } else if (city != null) {
                                to_id = (if (city.id != "0") city.id else province?.id).toString()
                                vb.tvEndCity.text = if (city.id != "0") city.name else province?.name
                            } else if (province != null) {
                                to_id = province.id.toString()
                                vb.tvEndCity.text = province.name
                            } else {
                                to_id = ""
                                vb.tvEndCity.text = "全国"
                            }
                            addressText()
                            vb.smrList.autoRefresh()
                        },
                        arrayListOf(true, true, true),
                        type = 1
                    )
                }else{
                    AddressSelectorDialog.show(
                        this,
                        { },
                        { province, city, district ->
                            if (district != null) {
                                to_id = province?.id.toString()+","+city?.id+","+district.id
                                vb.tvEndCity.text = if (district.id != "0") district.name else city?.name
                            } else if (city != null) {
                                to_id = province?.id.toString()+","+city.id+",0"
                                vb.tvEndCity.text = if (city.id != "0") city.name else province?.name
                            } else if (province != null) {
                                to_id = province.id.toString()+",0,0"
                                vb.tvEndCity.text = province.name
                            } else {
                                to_id = "0,0,0"
                                vb.tvEndCity.text = "全国"
                            }
                            addressText()
                            vb.smrList.autoRefresh()
                        },
                        arrayListOf(true, true, true)
                    )
                }
            }

            R.id.tv_time -> {
                // Type 1 shows a popup with two sort entries with ids "1" and "2". The first
                // selected entry sets both the label and order_index. An empty selection restores
                // the label but leaves order_index as it was.
                if (type == 1) {
                    val list = arrayListOf(
                        MultiItemBean("最新发布", "1", "0"),
                        MultiItemBean("最近装货时间", "2", "0")
                    )
                    val window = ReleaseTimePopupWindow(
                        activity,
                        list
                    )
                    window.setInputListener {
                        if (it != null && it.size > 0) {
                            vb.tvTime.text = it[0].name
                            order_index = it[0].id.toIntOrNull()
                        } else {
                            vb.tvTime.text = "发布时间"
                        }
                        vb.smrList.autoRefresh()
                    }
                    window.showPopupWindow()
                }else{
                    // Truck mode shows a tree select dialog over mViewModel.truckClass. The label
                    // takes the first selected class name, and car_class takes the joined ids.
                    if (truckClassSelectDialog == null) {
                        truckClassSelectDialog = SelectDialog<TruckClass>().apply {
                            getTitle = { "选择车辆类型" }
                            treeArray=true
                            data = mViewModel.truckClass
                            getConfirm = { "完成" }
                            backchickList = { value ->
                                vb.tvTime.text = value[0].class_name
                                val classIds = StringBuilder()
                                value.forEach {
                                    // Adds a comma only between ids, so one id gives no comma and
                                    // two give "a,b".
                                    if (classIds.isNotEmpty()) {
                                        classIds.append(",")
                                    }
                                    classIds.append(it.class_id)
                                }
                                car_class = classIds.toString()

                                vb.smrList.autoRefresh()
                            }
                        }
                    }
                    truckClassSelectDialog?.show(childFragmentManager,"truckClassSelectDialog")
                }
            }

            R.id.tv_screen -> {
                // Without loaded attributes no dialog opens; getAttrList is requested again, and a
                // later tap can then show the dialog.
                if (mViewModel.sgClassAttrList.dlcIsNotEmpty()) {
                    if (type == 1) {
                        if (mSideDialog == null) {
                            mSideDialog = SideDialog().newInstance(
                                mViewModel.timeArray,
                                mViewModel.sgClassAttrList!!,
                                mViewModel.heavyArray,
                                type
                            )
                        }
                        mSideDialog?.show(childFragmentManager, "SideDialog")
                    } else {
                        if (mSideDialog == null) {
                            // Truck mode passes null in place of heavyArray, so its side dialog
                            // gets no weight list.
                            mSideDialog = SideDialog().newInstance(
                                mViewModel.timeArray,
                                mViewModel.sgClassAttrList!!,
                                null,
                                type
                            )
                        }
                        mSideDialog?.show(childFragmentManager, "SideDialog")
                    }

                } else {
                    mViewModel.getAttrList()
                }
            }

            R.id.tv_hover_button->{
                // A guest always gets NotLoggedInDialog. Otherwise the label text set in initView
                // by type picks the publish activity or the add options activity.
                if (AuthController.Instance().checkLogin()) {
                    if(vb.tvHoverButton.text.toString()=="发货"){
                        startActivity(
                            Intent(
                                requireContext(),
                                PublishResourceStepOneNewActivity::class.java
                            )
                        )
                    }else{
                        startActivity(Intent(requireContext(),AddOptionsActivity::class.java))
                    }
                }else{
                    NotLoggedInDialog().show(childFragmentManager, "NotLoggedInDialog")
                }

            }
        }
    }
    /**
     * data.itemModel is read when the item is clicked, not when it is built, so a flag posted
     * later by the background match still sends that click to sgInfo.
     */
    fun sgListItem(data: SgListBean): SgListDslItem{
        return SgListDslItem(data).apply {
            // An item flagged as a vehicle match opens the shipment info through the view model.
            // Any other item asks a guest to log in, else opens its similar sources or its details.
            itemClick={
                if (data.itemModel.value == true) {
                    ResUtils.loadingDialog{mViewModel.sgInfo(data.ship_id)}
                }else{
                    OnSgListItemClick(data, this@SgListHomeFragment)(it)
                }
            }
        }
    }
    /**
     * data may be null, in which case the truck_source_id extra is null too. Only logged-in users
     * open the details screen, which is told it was opened from "home".
     */
    fun getTruckSourceHallHomeItem(data: TruckSourceModel?): TruckSourceHallHomeItem{
        return TruckSourceHallHomeItem(data).apply {
            itemClick= {
                if (AuthController.Instance().checkLogin()) {
                    startActivity(
                        Intent(
                            requireContext(),
                            TruckSourceDetailsActivity::class.java
                        ).putExtra(
                            "truck_source_id", data?.truckSourceId
                        ).putExtra("type","home")
                    )
                }else {
                    NotLoggedInDialog().show(childFragmentManager, "NotLoggedInDialog")
                }
            }

        }
    }
    /**
     * The text "全国" marks no region chosen, and any other text counts as chosen and turns blue.
     * setBounds is required because setCompoundDrawables draws using the drawable's own bounds,
     * unlike the WithIntrinsicBounds variant used in initView.
     */
    private fun addressText() {
        if (vb.tvStartCity.text != "全国") {
            vb.tvStartCity.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.color_5576FF
                )
            )
            val drawable = ContextCompat.getDrawable(
                requireContext(),
                R.mipmap.ic_down_arrow_blue
            )
            drawable?.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
            vb.tvStartCity.setCompoundDrawables(null, null, drawable, null)
        } else {
            vb.tvStartCity.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.color_333333
                )
            )
            val drawable = ContextCompat.getDrawable(
                requireContext(),
                R.mipmap.ic_down_arrow
            )
            drawable?.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
            vb.tvStartCity.setCompoundDrawables(null, null, drawable, null)
        }
        // Same rule applied to the end city label, so each label is coloured on its own.
        if (vb.tvEndCity.text != "全国") {
            vb.tvEndCity.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.color_5576FF
                )
            )
            val drawable = ContextCompat.getDrawable(
                requireContext(),
                R.mipmap.ic_down_arrow_blue
            )
            drawable?.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
            vb.tvEndCity.setCompoundDrawables(null, null, drawable, null)
        } else {
            vb.tvEndCity.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.color_333333
                )
            )
            val drawable = ContextCompat.getDrawable(
                requireContext(),
                R.mipmap.ic_down_arrow
            )
            drawable?.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
            vb.tvEndCity.setCompoundDrawables(null, null, drawable, null)
        }
    }
}
