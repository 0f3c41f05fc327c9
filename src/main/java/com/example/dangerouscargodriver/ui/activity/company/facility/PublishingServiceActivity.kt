/*
 * Lets the user pick a service type, fill in the options for that type and publish the result as a
 * service configuration. The view model first delivers the option lists for all types; they are
 * rendered as a type selector, one detail row for the selected type, and a label footer. Each time
 * a type is picked, the detail row is replaced and the saved details for that type are requested.
 * When they arrive they are written back into the detail row and the label footer. Tapping publish
 * reads the rows back into a SaveServiceConfigParamModel and saves it, and a successful save
 * closes the screen.
 */
package com.example.dangerouscargodriver.ui.activity.company.facility

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.angcyo.dsladapter.DslAdapter
import com.angcyo.dsladapter.DslAdapterItem
import com.angcyo.dsladapter.DslItemDecoration
import com.angcyo.dsladapter.dslItem
import com.angcyo.dsladapter.findItemByTag
import com.angcyo.dsladapter.gone
import com.angcyo.dsladapter.itemViewHolder
import com.blankj.utilcode.util.SizeUtils
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.base.activity.BaseAmazingActivity
import com.example.dangerouscargodriver.bean.ServiceConfigClassModel
import com.example.dangerouscargodriver.bean.SgClass
import com.example.dangerouscargodriver.databinding.ActivityPublishingServiceBinding
import com.example.dangerouscargodriver.eventViewModel
import com.example.dangerouscargodriver.ext.toast
import com.example.dangerouscargodriver.ui.activity.company.item.AccommodationServiceItem
import com.example.dangerouscargodriver.ui.activity.company.item.DeliveryServiceItem
import com.example.dangerouscargodriver.ui.activity.company.item.LabelDisplayItem
import com.example.dangerouscargodriver.ui.activity.company.item.ParkingLotItem
import com.example.dangerouscargodriver.ui.activity.company.item.RoomItem
import com.example.dangerouscargodriver.ui.activity.company.item.ServiceTypeItem
import com.example.dangerouscargodriver.ui.activity.company.item.WarehousingServiceItem
import com.example.dangerouscargodriver.utils.dlcIsNotEmpty
import com.example.dangerouscargodriver.viewmodel.CompanyParameterRoom
import com.example.dangerouscargodriver.viewmodel.PublishingServiceViewModel
import com.example.dangerouscargodriver.viewmodel.SaveServiceConfigParamModel

class PublishingServiceActivity : BaseAmazingActivity<ActivityPublishingServiceBinding, PublishingServiceViewModel>(
    ActivityPublishingServiceBinding::inflate
) {

    /**
     * Holds every row on the screen. The detail row is looked up in it by the tag
     * "PublishingServiceActivity_tow", and the selected type is read from the row tagged
     * "ServiceTypeItem".
     */
    var dslAdapter = DslAdapter()
    /**
     * Kept as a field so the detail observer can fill in its labels and onClick can read them
     * back, although it is rendered as the list footer.
     */
    private var mLabelDisplayItem = LabelDisplayItem()

    /**
     * Only sets up the title bar and a vertical list bound to dslAdapter; rows are added later by
     * the observers.
     */
    override fun initView(savedInstanceState: Bundle?) {
        vb.title.headTitle.text = "发布服务"
        vb.title.ibBack.setOnClickListener { this.finish() }
        vb.rvDsl.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        vb.rvDsl.adapter = dslAdapter
        // Attaching the decoration applies the spacing that items ask for, such as the 10dp
        // itemBottomInsert on the plain header row.
        DslItemDecoration().attachToRecyclerView(vb.rvDsl)
    }

    /**
     * Starts the load of the option lists; the rows appear only once serviceConfigClassLiveData
     * fires in createObserver.
     */
    override fun initData() {
        mViewModel.serviceConfigClass()
    }

    /**
     * Wires three observers: option lists build the rows, saved details fill them in, and a
     * finished save refreshes the list screen and closes this one.
     */
    @SuppressLint("NotifyDataSetChanged")
    override fun createObserver() {
        // Each emission re-renders the list from that model, and the click lambda below captures
        // this same model as `it`, so swapping types always builds detail rows from the latest
        // option lists.
        mViewModel.serviceConfigClassLiveData.observe(this, Observer {
            dslAdapter.render {
                // The selector receives every service class; the detail rows for its choices are
                // built in itemClickSgClass below.
                val serviceTypeItem = ServiceTypeItem(serviceClass = it.service_class)
                // On a type click, the old detail row is removed and the picked SgClass is stored
                // as the selector's itemData, which onClick later reads back as the chosen type. A
                // detail row is then added for that type, and its saved details are requested. For
                // example, picking "停车服务" adds an empty ParkingLotItem, and the detail observer
                // later fills in its count and price.
                serviceTypeItem.itemClickSgClass = { item ->
                    // Replace the detail item of the previously selected service type
                    dslAdapter.findItemByTag("PublishingServiceActivity_tow")?.let { delete ->
                        removeItem(delete)
                    }

                    serviceTypeItem.itemData = item

                    when (item.class_name) {
                        "仓储服务" -> {
                            // Warehousing needs three option lists from the class model:
                            // warehousing classes, warehousing types and sg classes.
                            dslAdapter.render {
                                addLastItem(
                                    WarehousingServiceItem(
                                        warehousingClass = it.warehousing_class,
                                        warehousingType = it.warehousing_type,
                                        sgClass = it.sg_class
                                    )
                                )
                            }
                        }
                        "住宿服务" -> {
                            dslAdapter.render {
                                addLastItem(AccommodationServiceItem(roomClass = it.room_class, diningService = it.dining_service))
                            }
                        }
                        "停车服务" -> {
                            dslAdapter.render {
                                addLastItem(ParkingLotItem())
                            }
                        }
                        "售前服务" -> {
                            dslAdapter.render {
                                addLastItem(DeliveryServiceItem(classList = it.service_type))
                            }
                        }
                        "售后服务" -> {
                            dslAdapter.render {
                                addLastItem(DeliveryServiceItem(classList = it.after_service_type))
                            }
                        }
                        "维修服务" -> {
                            dslAdapter.render {
                                addLastItem(DeliveryServiceItem(classList = it.repair_service, type = "Repair"))
                            }
                        }
                        "运输服务" -> {
                            dslAdapter.render {
                                addLastItem(DeliveryServiceItem(classList = it.transport_class, type = "Transport"))
                            }
                        }
                        "配送服务" -> {
                            dslAdapter.render {
                                addLastItem(DeliveryServiceItem(classList = it.distribution_service))
                            }
                        }
                        else -> {
                            // Service types without options only show a header with their name
                            dslAdapter.render {
                                // Types that match no branch get a header-only row. It carries the
                                // detail tag, so the next type click removes it like any other
                                // detail row.
                                dslItem(R.layout.item_accommodation_service_header) {
                                    itemTag = "PublishingServiceActivity_tow"
                                    // Hides the type label and shows only the class name, so the
                                    // row names the service without offering options.
                                    itemBindOverride = { itemHolder, _, _, _ ->
                                        itemHolder.tv(R.id.tv_type)?.gone()
                                        itemHolder.tv(R.id.tv_text)?.text = item.class_name
                                    }
                                    itemBottomInsert = SizeUtils.dp2px(10f)
                                }
                            }
                        }
                    }

                    mViewModel.serviceConfigDetail(item.class_id)

                }
                // The selector is added before the default detail row so that it appears first in
                // the list.
                addLastItem(serviceTypeItem)
                // Initial detail row before any click: if the first service class is "配送服务" it
                // lists distribution_service options, otherwise it lists service_type options. If
                // service_class is null, the comparison is false and the service_type list is
                // used.
                if (it.service_class?.get(0)?.class_name == "配送服务") {
                    addLastItem(DeliveryServiceItem(classList = it.distribution_service))
                } else {
                    addLastItem(DeliveryServiceItem(classList = it.service_type))
                }

                // Loads saved details for the first service class, so the initial rows are filled
                // in without a click. A null service_class passes a null id.
                mViewModel.serviceConfigDetail(it.service_class?.get(0)?.class_id)

                // The label row is added as a footer, so it stays below whichever detail row is
                // added later with addLastItem.
                insertFooterItem( mLabelDisplayItem)
            }
        })
        // A successful save tells the listening screen, identified by the string
        // "ServiceConfigurationActivity", to refresh, then this screen finishes.
        mViewModel.saveServiceConfigLiveData.observe(this) {
            eventViewModel.refreshData.value = "ServiceConfigurationActivity"
            this.finish()
        }

        // Routes saved details by service_class_name to the current detail row. The row's type is
        // checked before writing, so details that arrive for a type other than the one now shown
        // are skipped. The label footer is updated in every case.
        mViewModel.mServiceConfigDetailModelLiveData.observe(this) {
            when (it.service_class_name) {
                "仓储服务" -> {

                }
                "住宿服务" -> {
                    dslAdapter.findItemByTag("PublishingServiceActivity_tow")?.let { item ->
                        if (item is AccommodationServiceItem) {
                            // Room rows come from room_list; the "update_list" payload asks the
                            // item to redraw its room list.
                            item.roomList = it.service_content?.room_list
                            item.updateAdapterItem("update_list")
                        }
                    }
                }
                "停车服务" -> {
                    dslAdapter.findItemByTag("PublishingServiceActivity_tow")?.let { item ->
                        if (item is ParkingLotItem) {
                            // Only the fields are set here; no update call follows in this branch.
                            item.editParkingSpaceCount = it.service_content?.parking_space_count
                            item.editParkingSpacePrice = it.service_content?.parking_space_price
                        }
                    }
                }
                "售前服务" -> {
                    dslAdapter.findItemByTag("PublishingServiceActivity_tow")?.let { item ->
                        if (item is DeliveryServiceItem) {
                            // A delivery option is ticked only if its class_id appears in the
                            // saved list. A null service_content or list gives false, so
                            // everything is unticked. For example, saved [3, 5] ticks the options
                            // with ids 3 and 5.
                            item.mDeliveryServiceAdapter.data.forEach { sc ->
                                sc.isChick = it.service_content?.service_type?.contains(sc.class_id) == true
                                item.updateAdapterItem("update_list")
                            }
                        }
                    }
                }
                "售后服务" -> {
                    dslAdapter.findItemByTag("PublishingServiceActivity_tow")?.let { item ->
                        if (item is DeliveryServiceItem) {
                            item.mDeliveryServiceAdapter.data.forEach { sc ->
                                sc.isChick = it.service_content?.after_service_type?.contains(sc.class_id) == true
                                item.updateAdapterItem("update_list")
                            }
                        }
                    }
                }
                "维修服务" -> {
                    dslAdapter.findItemByTag("PublishingServiceActivity_tow")?.let { item ->
                        if (item is DeliveryServiceItem) {
                            item.mDeliveryServiceAdapter.data.forEach { sc ->
                                sc.isChick = it.service_content?.repair_service?.contains(sc.class_id) == true
                                item.updateAdapterItem("update_list")
                            }
                        }
                    }
                }
                "运输服务" -> {
                    dslAdapter.findItemByTag("PublishingServiceActivity_tow")?.let { item ->
                        if (item is DeliveryServiceItem) {
                            item.mDeliveryServiceAdapter.data.forEach { sc ->
                                sc.isChick = it.service_content?.transport_class?.contains(sc.class_id) == true
                                item.updateAdapterItem("update_list")
                            }
                        }
                    }
                }
                "配送服务" -> {
                    dslAdapter.findItemByTag("PublishingServiceActivity_tow")?.let { item ->
                        if (item is DeliveryServiceItem) {
                            item.mDeliveryServiceAdapter.data.forEach { sc ->
                                sc.isChick = it.service_content?.distribution_service?.contains(sc.class_id) == true
                                item.updateAdapterItem("update_list")
                            }
                        }
                    }
                }
            }
            // A null service_content sets label to null before the footer redraws with the
            // "update_label" payload.
            mLabelDisplayItem.label = it.service_content?.label
            mLabelDisplayItem.updateAdapterItem("update_label")
        }

    }

    /**
     * Only the publish button is routed to onClick.
     */
    override fun initListener() {
        setOnClick(vb.tvPublish)
    }

    /**
     * Builds the save request from whatever the rows currently hold. An early return with a toast
     * stops the save when a required choice or field is empty.
     */
    @SuppressLint("NotifyDataSetChanged")
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_publish -> {
                val saveServiceConfigModel = SaveServiceConfigParamModel()
                // A service_id extra of 0, or no extra at all, leaves service_id unset on the
                // request; any other value is copied onto it.
                if (intent.getIntExtra("service_id", 0) != 0) {
                    saveServiceConfigModel.service_id = intent.getIntExtra("service_id", 0)
                }

                // The chosen type is whatever SgClass the selector row holds in itemData; its
                // class_name picks which detail row is read below.
                val sgClass = dslAdapter.findItemByTag("ServiceTypeItem")?.itemData as SgClass
                saveServiceConfigModel.service_class = sgClass.class_id
                when (sgClass.class_name) {
                    "仓储服务" -> {
                        dslAdapter.findItemByTag("PublishingServiceActivity_tow")?.let { del ->
                            if (del is WarehousingServiceItem) {
                                // Only the first ticked warehousing class is sent. If none is
                                // ticked, the save stops with a toast.
                                val stashList = del.mStashAdapter.data.filter { it.isChick }
                                if (stashList.dlcIsNotEmpty()) {
                                    saveServiceConfigModel.warehousing_class = stashList[0].class_id
                                } else {
                                    toast("请选择仓储服务")
                                    return
                                }
                                // The area is read from the row's current view holder. Text that
                                // does not parse as a number, such as "12a", gives null, while
                                // "120.5" gives 120.5.
                                if (del.itemViewHolder()?.et(R.id.et_area)?.text.dlcIsNotEmpty()) {
                                    saveServiceConfigModel.warehousing_area = "${del.itemViewHolder()?.et(R.id.et_area)?.text}".toDoubleOrNull()
                                }
                                val warehouseList = del.mWarehouseAdapter.data.filter { it.isChick }
                                saveServiceConfigModel.warehousing_type = warehouseList[0].class_id

                                // Each goods entry is sent as the string form of its itemData, and
                                // only when at least one entry exists.
                                if (del.mGoodsServiceAdapter.dataItems.size > 0) {
                                    saveServiceConfigModel.warehousing_goods = ArrayList(del.mGoodsServiceAdapter.dataItems.map { "${it.itemData}" })
                                }

                                // All ticked categories are sent, so the list may be empty.
                                saveServiceConfigModel.sg_class_id = ArrayList(del.mCategoryAdapter.data.filter { it.isChick }.map { it.class_id })

                            }
                        }
                    }
                    "住宿服务" -> {
                        dslAdapter.findItemByTag("PublishingServiceActivity_tow")?.let { del ->
                            if (del is AccommodationServiceItem) {
                                val mList = ArrayList<CompanyParameterRoom>()
                                // Only RoomItem children of the accommodation row become rooms;
                                // other child items are ignored.
                                del.dslAdapterItem.dataItems.forEach {
                                    if (it is RoomItem) {
                                        mList.add(
                                            CompanyParameterRoom().apply {
                                                room_class = "${it.room_class?.class_id}"
                                                room_count = it.room_number
                                                room_price = it.room_rate
                                                // Dining is encoded as 1 when the option's name is
                                                // "提供" and as 2 otherwise. A null option gives the
                                                // text "null" and so also 2.
                                                dining_service = if ("${it.dining_service?.class_name}" == "提供") 1 else 2
                                                dining_price = it.table_money
                                            }
                                        )
                                    }
                                }
                                saveServiceConfigModel.room_list = mList
                            }
                        }
                    }
                    "停车服务" -> {
                        dslAdapter.findItemByTag("PublishingServiceActivity_tow")?.let { del ->
                            if (del is ParkingLotItem) {
                                // A parking count is required. The price is read only when a count
                                // was entered, and either value becomes null if it is not a whole
                                // number, for example "12.5" gives null.
                                if (del.itemViewHolder()?.et(R.id.et_number)?.text.dlcIsNotEmpty()) {
                                    saveServiceConfigModel.parking_space_count = "${del.itemViewHolder()?.et(R.id.et_number)?.text}".toIntOrNull()
                                    if (del.itemViewHolder()?.et(R.id.et_money)?.text.dlcIsNotEmpty()) {
                                        saveServiceConfigModel.parking_space_price = "${del.itemViewHolder()?.et(R.id.et_money)?.text}".toIntOrNull()
                                    }
                                } else {
                                    toast("请输入车位数")
                                    return
                                }
                            }
                        }
                    }
                    "售前服务" -> {
                        dslAdapter.findItemByTag("PublishingServiceActivity_tow")?.let { del ->
                            if (del is DeliveryServiceItem) {
                                // Pre-sale ids are sent as strings, as are after-sale and
                                // distribution ids; repair and transport ids are passed as
                                // class_id without that conversion.
                                saveServiceConfigModel.service_type = ArrayList(del.mDeliveryServiceAdapter.data.filter { it.isChick }.map { "${it.class_id}" })
                            }
                        }
                    }
                    "售后服务" -> {
                        dslAdapter.findItemByTag("PublishingServiceActivity_tow")?.let { del ->
                            if (del is DeliveryServiceItem) {
                                saveServiceConfigModel.after_service_type = ArrayList(del.mDeliveryServiceAdapter.data.filter { it.isChick }.map { "${it.class_id}" })
                            }
                        }
                    }
                    "维修服务" -> {
                        dslAdapter.findItemByTag("PublishingServiceActivity_tow")?.let { del ->
                            if (del is DeliveryServiceItem) {
                                saveServiceConfigModel.repair_service = ArrayList(del.mDeliveryServiceAdapter.data.filter { it.isChick }.map { it.class_id })
                            }
                        }
                    }
                    "运输服务" -> {
                        dslAdapter.findItemByTag("PublishingServiceActivity_tow")?.let { del ->
                            if (del is DeliveryServiceItem) {
                                saveServiceConfigModel.transport_class = ArrayList(del.mDeliveryServiceAdapter.data.filter { it.isChick }.map { it.class_id })
                            }
                        }
                    }
                    "配送服务" -> {
                        dslAdapter.findItemByTag("PublishingServiceActivity_tow")?.let { del ->
                            if (del is DeliveryServiceItem) {
                                saveServiceConfigModel.distribution_service = ArrayList(del.mDeliveryServiceAdapter.data.filter { it.isChick }.map { "${it.class_id}" })
                            }
                        }
                    }
                }
                // Labels are read for every service type from the footer's nested adapter, each as
                // the string form of its itemData.
                saveServiceConfigModel.label = ArrayList(mLabelDisplayItem.dslAdapter.dataItems.map { "${it.itemData}" })

                // The result arrives through saveServiceConfigLiveData, whose observer closes the
                // screen.
                mViewModel.saveServiceConfig(saveServiceConfigModel)
            }
        }
    }

}
