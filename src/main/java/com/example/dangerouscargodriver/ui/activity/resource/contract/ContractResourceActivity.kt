/*
 * Hosts the multi-row form for dispatching a cargo order under a contract. A vertical RecyclerView
 * with a DslAdapter holds a template row, a contract row, and address, cargo and document rows,
 * and each row is refreshed with string payloads. Selections arrive through eventViewModel events
 * and view-model LiveData. They are copied both onto the row items, for display, and into
 * ContractResourceViewModel fields, which hit validates and save copies into
 * mContractResourceModel. The next button validates the form and asks for a distance lookup, and
 * the lat/lng result triggers save and routing. The save button collects a template name and saves
 * the form as a template.
 */
package com.example.dangerouscargodriver.ui.activity.resource.contract

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.angcyo.dsladapter.DslAdapter
import com.angcyo.dsladapter.DslItemDecoration
import com.angcyo.dsladapter.dslItem
import com.angcyo.dsladapter.findItemByTag
import com.angcyo.dsladapter.itemViewHolder
import com.talmedex.style.citylist.Toast.ToastUtils
import com.blankj.utilcode.util.GsonUtils
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.appViewModel
import com.example.dangerouscargodriver.base.activity.BaseAmazingActivity
import com.example.dangerouscargodriver.bean.ContractModel
import com.example.dangerouscargodriver.bean.HazardousGoodsModel
import com.example.dangerouscargodriver.bean.HistoryLoadBean
import com.example.dangerouscargodriver.bean.PlaceOfLoading
import com.example.dangerouscargodriver.bean.SgClass
import com.example.dangerouscargodriver.bean.SgTemplateModel
import com.example.dangerouscargodriver.bean.UserInfo
import com.example.dangerouscargodriver.bean.event.CargoEventModel
import com.example.dangerouscargodriver.databinding.ActivityContractResourceBinding
import com.example.dangerouscargodriver.eventViewModel
import com.example.dangerouscargodriver.ext.logd
import com.example.dangerouscargodriver.ext.toast
import com.example.dangerouscargodriver.ui.activity.resource.CargoPackingActivity
import com.example.dangerouscargodriver.ui.activity.resource.contract.item.ItemContractResourceAddress
import com.example.dangerouscargodriver.ui.activity.resource.contract.item.ItemContractResourceDocument
import com.example.dangerouscargodriver.ui.activity.resource.contract.item.ItemContractResourceFrom
import com.example.dangerouscargodriver.ui.activity.resource.contract.model.ContractResourceModel
import com.example.dangerouscargodriver.ui.activity.resource.dispatch.AddressFormActivity
import com.example.dangerouscargodriver.ui.dialog.OrderAssignorBottomDialog
import com.example.dangerouscargodriver.ui.dialog.TimePickerWithinBottomDialog
import com.example.dangerouscargodriver.utils.DlcTextUtils
import com.example.dangerouscargodriver.utils.FileUtil
import com.example.dangerouscargodriver.utils.ImgVideoPickerUtils
import com.example.dangerouscargodriver.utils.StringAPI
import com.example.dangerouscargodriver.utils.dlcIsEmpty
import com.example.dangerouscargodriver.utils.dlcIsNotEmpty
import com.example.dangerouscargodriver.utils.img.RegexUtils
import com.example.dangerouscargodriver.view.ActionSheet
import com.example.dangerouscargodriver.view.TipPopupTitleOneWindow
import com.example.dangerouscargodriver.viewmodel.ContractResourceViewModel
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.OnBindView
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import java.text.SimpleDateFormat

/**
 * Row items and the assignor dialog are built in the init block during construction, so they exist
 * before initView renders them with addLastItem.
 */
class ContractResourceActivity :
    BaseAmazingActivity<ActivityContractResourceBinding, ContractResourceViewModel>(
        ActivityContractResourceBinding::inflate
    ) {
    /**
     * Last template applied through sgTemplateModelEvent; TemplateItemBinder shows its name on the
     * sg_template payload and sets it back to null when the template is closed.
     */
    var mSgTemplateModel: SgTemplateModel? = null
    /**
     * Kept so the mSaveSgTemplateLiveData observer can dismiss the template-name dialog after a
     * successful save.
     */
    private var mCustomDialog: CustomDialog? = null
    /**
     * Public so that binders can look up the inline rows by tag, itemSelectTemplate and
     * ResourceContract.
     */
    val dslAdapter = DslAdapter()
    /**
     * Public because TemplateItemBinder and ContractSelectCallback update this row directly.
     */
    lateinit var mItemContractResourceAddress: ItemContractResourceAddress
    /**
     * Also read by hit and save as the source of cargo class, goods, weight and load time.
     */
    lateinit var mItemContractResourceFrom: ItemContractResourceFrom
    /**
     * The document row holds the uploaded image and the remarks field that save reads through its
     * view holder.
     */
    private lateinit var mItemContractResourceDocument: ItemContractResourceDocument
    /**
     * Built in init with index 0 preselected. Its callback stores the chosen index in
     * mOrderAssignor, switches the next button label and refreshes the assignor text on the
     * contract row.
     */
    var dialog: OrderAssignorBottomDialog
    override fun initView(savedInstanceState: Bundle?) {
        vb.title.headTitle.text = "填写订单"
        vb.title.ibBack.setOnClickListener { finish() }
        vb.rvDsl.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        vb.rvDsl.adapter = dslAdapter
        DslItemDecoration().attachToRecyclerView(vb.rvDsl)
        // Row order is fixed here as template, contract, address, cargo, document. The first two
        // rows are inline and found later by tag; the last three are the prebuilt items from init.
        dslAdapter.render {
            dslItem(R.layout.item_select_template) {
                itemTag = "itemSelectTemplate"
                itemBindOverride = TemplateItemBinder(this@ContractResourceActivity)
            }
            dslItem(R.layout.item_resource_contract) {
                itemTag = "ResourceContract"
                // Here this is the DslAdapterItem being configured, so the binder and its
                // ContractSelectCallback refresh exactly this row.
                itemBindOverride = ContractItemBinder(this@ContractResourceActivity, this)
            }
            addLastItem(mItemContractResourceAddress)
            addLastItem(mItemContractResourceFrom)
            addLastItem(mItemContractResourceDocument)
        }

    }

    override fun initData() {
        mViewModel.getAttrList()
        // The permission result feeds mOrderAppointPermissionShowLiveData, whose observer sets the
        // default assignor and the button label.
        mViewModel.getOrderAppointPermission()
    }

    override fun createObserver() {
        // A loading address is stored both in the view model, which hit and save use, and on the
        // address row, which displays it.
        eventViewModel.shippersMessageEvent.observe(this) {
            mViewModel.mHistoryLoadBean = it
            mItemContractResourceAddress.mPlaceOfLoading = it
            mItemContractResourceAddress.updateAdapterItem("update_ll_place_of_loading")
        }

        eventViewModel.consigneeEvent.observe(this) {
            // Only the destination under index 0 is used, which matches the single discharge place
            // launched with index 0 from the address row.
            mViewModel.mHistoryToBean = it[0]
            mItemContractResourceAddress.mPlaceOfDischarge = it[0]
            mItemContractResourceAddress.updateAdapterItem("update_ll_place_of_discharge")
        }

        // The uploaded file is shown on the document row; save later reads its path again from
        // uploadFileInfo.value.
        mViewModel.uploadFileInfo.observe(this) {
            mItemContractResourceDocument.image = it
            mItemContractResourceDocument.updateAdapterItem("update_image")
        }
        // This fires after the next button's distance lookup. A fresh ContractResourceModel is
        // created before save, so values written by an earlier template save do not carry into the
        // order.
        mViewModel.mLatAndLngModelLiveData.observe(this) {
            mViewModel.mContractResourceModel = ContractResourceModel()
            save()
            // Direct dispatch happens only when the permission is shown and the current account is
            // the assignor (0). order_type and settlement_method become 4, and capacity_id starts
            // at 0 until the capacity list decides it.
            if (mViewModel.mOrderAppointPermissionShowLiveData.value == true && mViewModel.mOrderAssignor == 0) {
                mViewModel.mContractResourceModel.order_type = "4"
                mViewModel.mContractResourceModel.settlement_method = "4"
                mViewModel.mContractResourceModel.capacity_id = "0"
                mViewModel.getCapacityList()
            } else {
                var mUserInfo: UserInfo? = appViewModel.mUserInfo.value
                // Account type 6 goes to ExternalContractorActivity, with order_type set to 5 on
                // the model before it is put into the intent. Other accounts go to
                // ContractResourceChooseActivity, and order_type is not set here.
                if (mUserInfo?.roleInfo?.accountType == "6") {
                    val intent = Intent(this, ExternalContractorActivity::class.java)
                    intent.putExtra("ContractResourceModel",
                        mViewModel.mContractResourceModel.apply { order_type = "5" })
                    startActivity(intent)
                } else {
                    val intent = Intent(this, ContractResourceChooseActivity::class.java)
                    intent.putExtra("ContractResourceModel", mViewModel.mContractResourceModel)
                    startActivity(intent)
                }
            }

        }
        // Sets the assignor default from the permission result. Shown makes the assignor row
        // visible, sets mOrderAssignor to 0 and labels the button 确认派单. Hidden makes the row gone,
        // sets mOrderAssignor to 1 and labels it 下一步. If the contract row is not found, nothing
        // changes, including mOrderAssignor.
        mViewModel.mOrderAppointPermissionShowLiveData.observe(this) { isShow ->
            val item = dslAdapter.findItemByTag("ResourceContract")
            if (null != item) {
                if (isShow) {
                    item.updateAdapterItem("update_ll_assignor_visible")
                    mViewModel.mOrderAssignor = 0
                    vb.tvNext.text = "确认派单"
                } else {
                    item.updateAdapterItem("update_ll_assignor_gone")
                    mViewModel.mOrderAssignor = 1
                    vb.tvNext.text = "下一步"
                }
            }
        }

        // The number of capacities picks the path. More than one opens OwnCapacityActivity with
        // type 1 and the user's phone so one can be chosen. Exactly one is written into
        // capacity_id and the order is appointed at once. None shows a popup saying the account
        // has no bound capacity.
        mViewModel.getCapacityListLiveData.observe(this) {
            if (it.size > 1) {
                val intent = Intent(this@ContractResourceActivity, OwnCapacityActivity::class.java)
                intent.putExtra("ContractResourceModel", mViewModel.mContractResourceModel)
                intent.putExtra("type", 1)
                var mUserInfo: UserInfo? = appViewModel.mUserInfo.value
                intent.putExtra("phone", mUserInfo?.baseInfo?.phone)
                startActivity(intent)

            } else if (it.size == 1) {
                mViewModel.mContractResourceModel.capacity_id = it[0].capacity_id.toString()
                mViewModel.appointContractOrder(mViewModel.mContractResourceModel)
            } else {
                val tipPopupTitleOneWindow =
                    TipPopupTitleOneWindow(this@ContractResourceActivity, "提示信息",
                        "您的账号未绑定运力，请联系企业管理员或调度绑定后再试", {}, "确定")
                tipPopupTitleOneWindow.showPopupWindow()
            }
        }
        // The result is the new order id. finish runs first, so the form leaves the back stack
        // when the success screen opens.
        mViewModel.appointContractOrderLiveDate.observe(this) {
            finish()
            val intent = Intent(this@ContractResourceActivity,
                ContractResourceSuccessActivity::class.java)
            intent.putExtra("order_id", it)
            startActivity(intent)
        }
        // Each side's route phone decides whether a loading or discharge address is rebuilt from
        // the contract. The rebuilt address is posted to shippersMessageEvent or consigneeEvent,
        // and the observers above then fill the view model and the address row.
        eventViewModel.selectContractEvent.observe(this) {
            logd("选择的合同信息 ${GsonUtils.toJson(it)}")
            if (it?.route_from_phone.dlcIsNotEmpty()) {
                eventViewModel.shippersMessageEvent.value = HistoryLoadBean().apply {
                    contact = it?.route_from_contact
                    phone = it?.route_from_phone
                    // area_id joins the three ids with commas and area_name joins the three names
                    // with spaces; for example, ids 11, 1101 and 110101 give 11,1101,110101.
                    area_id = "${it?.route_from_province_id},${it?.route_from_city_id},${it?.route_from_town_id}"
                    area_name =
                        "${it?.route_from_province} ${it?.route_from_city} ${it?.route_from_town}"
                }
            }
            if (it?.route_to_phone.dlcIsNotEmpty()) {
                eventViewModel.consigneeEvent.value = mapOf(
                    Pair(0,
                        HistoryLoadBean().apply {
                            contact = it?.route_to_contact
                            phone = it?.route_to_phone
                            area_id = "${it?.route_to_province_id},${it?.route_to_city_id},${it?.route_to_town_id}"
                            area_name =
                                "${it?.route_to_province} ${it?.route_to_city} ${it?.route_to_town}"
                        })
                )
            }
            // The contract row reads contract_name from mViewModel.contract when it gets
            // update_contract.
            mViewModel.contract = it
            val itemContract = dslAdapter.findItemByTag("ResourceContract")
            if (null != itemContract) {
                itemContract.updateAdapterItem("update_contract")
            }

        }
        // The cargo choice replaces the row's whole CargoEventModel, which hit and save then read.
        eventViewModel.bankCargoEventModelEvent.observe(this) {
            mItemContractResourceFrom.mCargoEventModel = it
            mItemContractResourceFrom.updateAdapterItem("update_cargo_model")
        }

        // The dialog is dismissed only on a true result; on false it stays open so the name can be
        // changed.
        mViewModel.mSaveSgTemplateLiveData.observe(this) {
            if (it) {
                if (null != mCustomDialog) {
                    mCustomDialog?.dismiss()
                }
            }
        }

        // Applying a template overwrites the contract, both addresses and the cargo. Only the
        // first address_info entry is read for both ends.
        eventViewModel.sgTemplateModelEvent.observe(this) {
            mSgTemplateModel = it
            val itemSelectTemplate = dslAdapter.findItemByTag("itemSelectTemplate")
            if (null != itemSelectTemplate) {
                itemSelectTemplate.updateAdapterItem("sg_template")
            }

            // Only the contract id and name are copied. The route addresses come from address_info
            // below, not from the contract's route fields.
            mViewModel.contract = ContractModel().apply {
                contract_id = it.contract_id
                contract_name = it.contract_name
            }
            val itemContract = dslAdapter.findItemByTag("ResourceContract")
            if (null != itemContract) {
                itemContract.updateAdapterItem("update_contract")
            }

            mViewModel.mHistoryLoadBean = HistoryLoadBean().apply {
                load_id = it.address_info?.get(0)?.from_load_id
                company = it.address_info?.get(0)?.from_load_co_name
                contact = it.address_info?.get(0)?.from_load_contact
                phone = it.address_info?.get(0)?.from_load_phone
                area_id = it.address_info?.get(0)?.from_id
                area_name =
                    "${it.address_info?.get(0)?.from_province} ${it.address_info?.get(0)?.from_city} ${it.address_info?.get(
                        0)?.from_town}"
                area_info = it.address_info?.get(0)?.from_info
            }
            mItemContractResourceAddress.mPlaceOfLoading = mViewModel.mHistoryLoadBean
            mItemContractResourceAddress.updateAdapterItem("update_ll_place_of_loading")

            mViewModel.mHistoryToBean = HistoryLoadBean().apply {
                load_id = it.address_info?.get(0)?.to_load_id
                company = it.address_info?.get(0)?.to_load_co_name
                contact = it.address_info?.get(0)?.to_load_contact
                phone = it.address_info?.get(0)?.to_load_phone
                area_id = it.address_info?.get(0)?.to_id
                area_name =
                    "${it.address_info?.get(0)?.to_province} ${it.address_info?.get(0)?.to_city} ${it.address_info?.get(
                        0)?.to_town}"
                area_info = it.address_info?.get(0)?.to_info
            }
            mItemContractResourceAddress.mPlaceOfDischarge = mViewModel.mHistoryToBean
            mItemContractResourceAddress.updateAdapterItem("update_ll_place_of_discharge")
            // Template goods and class ids are strings; toIntOrNull turns any non-numeric text
            // into null. The whole cargo model is replaced, while timeData is left as it was.
            mItemContractResourceFrom.mCargoEventModel = CargoEventModel().apply {
                goods = HazardousGoodsModel().apply {
                    goods_id = it.goods_id?.toIntOrNull()
                    goods_name = it.sg_name
                }
                sg_class = SgClass().apply {
                    class_id = it.sg_class_id?.toIntOrNull()
                    class_name = it.sg_class_name
                }
                sg_weight = it.sg_weight
                sg_volume = it.sg_volume
            }
            mItemContractResourceFrom.updateAdapterItem("update_cargo_model")
        }
    }

    /**
     * Runs during construction, before initView renders these lateinit items. vb and mViewModel
     * are used only inside lambdas that run later, on user actions.
     */
    init {
        dialog = OrderAssignorBottomDialog(0) {
            logd("选中的下标$it+++++++++++++++++++++++++++++++++++++++++")
            mViewModel.mOrderAssignor = it
            if (mViewModel.mOrderAssignor == 0) {
                vb.tvNext.text = "确认派单"
            } else {
                vb.tvNext.text = "下一步"
            }
            dslAdapter.findItemByTag("ResourceContract")?.updateAdapterItem("update_tv_assignor")
        }
        // The two address launches differ only in type (1 for loading, 2 for discharge) and in the
        // gone or index extras.
        mItemContractResourceAddress = ItemContractResourceAddress().apply {
            llPlaceOfLoadingClick = {
                startActivity(Intent(this@ContractResourceActivity,
                    AddressFormActivity::class.java).apply {
                    putExtra("type", 1)
                    putExtra("gone", true)
                    putExtra("visible_company", true)
                    putExtra("sg_add_way", 3)
                })
            }
            llPlaceOfDischargeClick = {
                startActivity(Intent(this@ContractResourceActivity,
                    AddressFormActivity::class.java).apply {
                    putExtra("type", 2)
                    putExtra("index", 0)
                    putExtra("visible_company", true)
                    putExtra("sg_add_way", 3)
                })
            }
        }
        mItemContractResourceFrom = ItemContractResourceFrom().apply {
            tvCategoryClick = {
                startActivity(Intent(this@ContractResourceActivity,
                    CargoPackingActivity::class.java).apply {
                    putExtra("type", 0)
                    // The current cargo choice is passed as JSON text.
                    putExtra("CargoEventModel", GsonUtils.toJson(mCargoEventModel))
                })
            }
            // The picked Date goes to the view model, where save formats it as yyyy-MM-dd HH:mm
            // into load_start_time. The display text goes to timeData, which hit checks.
            tvTimeClick = {
                TimePickerWithinBottomDialog.show(this@ContractResourceActivity) { startDate, time ->
                    mViewModel.mStartDate = startDate
                    timeData = time
                    updateAdapterItem("update_time")
                }
            }
        }
        // Sheet index 100 opens the single-photo gallery picker and 200 opens the camera;
        // onActivityResult then reads the selection and uploads it.
        mItemContractResourceDocument = ItemContractResourceDocument(this).apply {
            uploadImage = {
                ActionSheet.showSheet(
                    this@ContractResourceActivity,
                    { index: Int ->
                        when (index) {
                            // 100：相册，200：拍照
                            100 -> {
                                ImgVideoPickerUtils.openSinglePhoto(this@ContractResourceActivity)
                            }

                            200 -> {
                                ImgVideoPickerUtils.openCamera(this@ContractResourceActivity)
                            }
                        }
                    },
                    null
                )
            }
        }
    }

    /**
     * Checks the form in a fixed order, shows a toast for the first problem only and returns
     * false. isTemplate skips only the load-time check, which lets the save button store a
     * template without a date.
     */
    fun hit(isTemplate: Boolean = false): Boolean {
        if (mViewModel.mHistoryLoadBean == null) {
            toast("请输入装货地信息")
            return false
        }
        if (mViewModel.mHistoryToBean == null) {
            toast("请输入卸货地信息")
            return false
        }
        if (mItemContractResourceFrom.mCargoEventModel == null) {
            toast("请选择货物信息")
            return false
        }

        // A cargo model can exist with some fields empty; for example, ContractSelectCallback sets
        // goods and class but no weight. So each field is checked separately.
        if (mItemContractResourceFrom.mCargoEventModel?.sg_class?.class_id.dlcIsEmpty()) {
            toast("请选择货物信息")
            return false
        }
        if (mItemContractResourceFrom.mCargoEventModel?.goods?.goods_id.dlcIsEmpty()) {
            toast("请选择货物信息")
            return false
        }
        if (mItemContractResourceFrom.mCargoEventModel?.sg_weight.dlcIsEmpty()) {
            toast("请选择货物重量")
            return false
        }

        if (mItemContractResourceFrom.timeData.dlcIsEmpty() && !isTemplate) {
            toast("请选择装货时间")
            return false
        }
        return true
    }

    /**
     * Copies the form into mContractResourceModel without resetting it first. The lat/lng observer
     * creates a fresh model before calling this; the template save does not. Coordinates come from
     * mLatAndLngModelLiveData, so on a template save they are whatever the last distance lookup
     * left, or null.
     */
    private fun save() {
        mViewModel.mContractResourceModel.contract_id =
            mViewModel.contract?.contract_id // 1 合同id
        // If the id is null or 0, shipper_id is left untouched and keeps any earlier value in the
        // same model.
        if (mViewModel.mHistoryLoadBean?.id != null && mViewModel.mHistoryLoadBean?.id != 0) {
            mViewModel.mContractResourceModel.shipper_id =
                mViewModel.mHistoryLoadBean?.id // 历史地址 id 非 0 时才传 shipper_id
        }
        mViewModel.mContractResourceModel.from_id =
            mViewModel.mHistoryLoadBean?.area_id // 2 装货地区域ID 源地址信息
        mViewModel.mContractResourceModel.from_info =
            mViewModel.mHistoryLoadBean?.area_info// 3 装货地详细地址 源地址信息

        mViewModel.mContractResourceModel.from_lat =
            mViewModel.mLatAndLngModelLiveData.value?.from_lat // 2 装货地经纬度 纬度 源地址信息

        mViewModel.mContractResourceModel.from_lng =
            mViewModel.mLatAndLngModelLiveData.value?.from_lng // 2 装货地经纬度 经度 源地址信息


        mViewModel.mContractResourceModel.from_load_id =
            mViewModel.mHistoryLoadBean?.load_id // 4 装货方ID  源地址信息
        mViewModel.mContractResourceModel.from_load_co_name =
            mViewModel.mHistoryLoadBean?.company // 4 装货方单位名 源地址信息
        mViewModel.mContractResourceModel.from_load_contact =
            mViewModel.mHistoryLoadBean?.contact // 5 装货方联系人 源地址信息
        mViewModel.mContractResourceModel.from_load_phone =
            mViewModel.mHistoryLoadBean?.phone // 6 装货方联系电话 源地址信息

        // The destination is a one-element list built from mHistoryToBean, plus the coordinates
        // and distance from the lookup.
        mViewModel.mContractResourceModel.to = arrayListOf(
            PlaceOfLoading().apply {
                to_id = mViewModel.mHistoryToBean?.area_id
                to_info = mViewModel.mHistoryToBean?.area_info
                to_load_id = mViewModel.mHistoryToBean?.load_id
                to_load_co_name = mViewModel.mHistoryToBean?.company
                to_load_contact = mViewModel.mHistoryToBean?.contact
                to_load_phone = mViewModel.mHistoryToBean?.phone
                to_lng = mViewModel.mLatAndLngModelLiveData.value?.to_lng
                to_lat = mViewModel.mLatAndLngModelLiveData.value?.to_lat
                distance = mViewModel.mLatAndLngModelLiveData.value?.distance
            }
        )
        mViewModel.mContractResourceModel.goods_id =
            mItemContractResourceFrom.mCargoEventModel?.goods?.goods_id // 11 危险货物ID
        mViewModel.mContractResourceModel.sg_name =
            mItemContractResourceFrom.mCargoEventModel?.goods?.goods_name // 12 危险货物名称
        // class_id is sent as text; hit checks it before either caller reaches save.
        mViewModel.mContractResourceModel.sg_class_id =
            mItemContractResourceFrom.mCargoEventModel?.sg_class?.class_id.toString()// 12危险货物分类ID
        mViewModel.mContractResourceModel.sg_weight =
            mItemContractResourceFrom.mCargoEventModel?.sg_weight // 13重量
        // With no picked start date, load_start_time is left as it was, for example on a template
        // saved without a time.
        if (mViewModel.mStartDate.dlcIsNotEmpty()) {
            mViewModel.mContractResourceModel.load_start_time =
                SimpleDateFormat("yyyy-MM-dd HH:mm").format(mViewModel.mStartDate) // 14装货开始时间
        }
        mViewModel.mContractResourceModel.waybill =
            mViewModel.uploadFileInfo.value?.path // 18 运货单文件

        // When the document row's view holder is not bound, view is null and remark becomes an
        // empty text.
        val view =
            mItemContractResourceDocument.itemViewHolder()?.et(R.id.et_remarks)?.text
        mViewModel.mContractResourceModel.remark = view?.toString() ?: "" // 19 备注
        logd("合同派单第一步的数据合集+++++++++++++++++++++++++++${GsonUtils.toJson(mViewModel.mContractResourceModel)}")
    }

    override fun initListener() {
        setOnClick(vb.tvNext, vb.tvSave)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_next -> {
                if (hit()) {
                    // Each end prefers the detailed area_info and falls back to area_name. The
                    // lookup result continues in the mLatAndLngModelLiveData observer.
                    var areaInfo = if (mViewModel.mHistoryLoadBean?.area_info.dlcIsNotEmpty()) {
                        mViewModel.mHistoryLoadBean?.area_info
                    } else {
                        mViewModel.mHistoryLoadBean?.area_name
                    }
                    val areaInfo2 = if (mViewModel.mHistoryToBean?.area_info.dlcIsNotEmpty()) {
                        mViewModel.mHistoryToBean?.area_info
                    } else {
                        mViewModel.mHistoryToBean?.area_name
                    }
                    mViewModel.getDistanceByAreaName(
                        areaInfo, areaInfo2
                    )
                }
            }

            R.id.tv_save -> {
                // Validation runs without the time check, and the dialog only collects a name;
                // nothing is saved until confirm.
                if (hit(true)) {
                    mCustomDialog = CustomDialog(object : OnBindView<CustomDialog?>(R.layout.dialog_save_sg_template) {
                        override fun onBind(dialog: CustomDialog?, v: View?) {
                            val tvLength = v?.findViewById<TextView>(R.id.tv_length)
                            val etTemplateName = v?.findViewById<EditText>(R.id.et_template_name)

                            etTemplateName?.addTextChangedListener(object :
                                TextWatcher {
                                override fun beforeTextChanged(
                                    text: CharSequence?,
                                    start: Int,
                                    count: Int,
                                    after: Int,
                                ) {
                                }

                                override fun onTextChanged(
                                    text: CharSequence?,
                                    start: Int,
                                    before: Int,
                                    count: Int,
                                ) {
                                }

                                override fun afterTextChanged(s: Editable?) {
                                    // Shows the current length out of 50; for example, 12 typed
                                    // characters show 12/50.
                                    tvLength?.text = "${s?.length ?: 0}/50"
                                }
                            })
                            v?.findViewById<TextView>(R.id.tv_close)?.setOnClickListener {
                                // dialog here is the CustomDialog passed to onBind. It shadows the
                                // activity's assignor dialog field.
                                dialog?.dismiss()
                            }
                            v?.findViewById<TextView>(R.id.tv_confirm)?.setOnClickListener {
                                if (etTemplateName?.text.dlcIsNotEmpty()) {
                                    // The name must be 1 to 50 characters, each an ASCII letter, a
                                    // digit or a CJK ideograph in U+4E00 to U+9FA5. For example, a
                                    // name with a space or a hyphen gets the toast.
                                    if (RegexUtils.isMatch("^[a-zA-Z0-9\\u4e00-\\u9fa5]+\$",
                                            etTemplateName?.text.toString()) && (1..50).contains(
                                            etTemplateName?.text.toString().length)
                                    ) {
                                        // save runs at confirm time, so the template takes the
                                        // form values as they are now. Then the name and
                                        // sg_template_type 2 are added.
                                        save()
                                        mViewModel.mContractResourceModel.sg_template_name =
                                            etTemplateName?.text.toString()
                                        mViewModel.mContractResourceModel.sg_template_type = 2
                                        // The dialog closes through the mSaveSgTemplateLiveData
                                        // observer, not here.
                                        mViewModel.saveSgTemplate()
                                    } else {
                                        toast("模板名称限制输入1-50中文，英文或数字")
                                    }
                                } else {
                                    toast("请输入模板名称")
                                }
                            }
                        }
                    })
                        .setMaskColor(ContextCompat.getColor(this, R.color.black30))
                    mCustomDialog?.show()
                }
            }
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result is read as a picker selection whatever the requestCode. Only a non-empty
        // selection goes on, and only the first item's compressed path is used.
        val selectList: List<LocalMedia>? = PictureSelector.obtainMultipleResult(data)

        if (DlcTextUtils().isNotEmpty(selectList)) {
            val selectFilePath = selectList?.get(0)?.compressPath

            val autoFileOrFilesSize: String = FileUtil.getAutoFileOrFilesSize(selectFilePath)
            // The limit applies only when the size text contains M. The number before M must not
            // exceed 20, so 25.3M is rejected and 18M passes. Size text without an M skips the
            // check.
            if (autoFileOrFilesSize.contains("M")) {
                val fileSize: String = FileUtil.getAutoFileOrFilesSize(selectFilePath)
                if (fileSize.split("M")[0].toDouble() > 20) {
                    ToastUtils.showLongToast(this, StringAPI.FILESIZE)
                    return
                }
            }

            selectFilePath?.let {
                // The upload result comes back through the uploadFileInfo observer, which updates
                // the document row.
                mViewModel.uploadImage(it)
            }
        }

    }
}
