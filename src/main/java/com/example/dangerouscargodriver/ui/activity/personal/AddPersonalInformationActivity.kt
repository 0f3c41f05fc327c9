/*
 * Runs the first step of a staff form that adds a new person, edits an existing one or completes a
 * pending entry, shown as items in a DslAdapter list. initView picks the mode from the intent
 * extras. A StaffDetailBean under "bean" means edit, a ToSubmitInfo under "type" means supplement,
 * and neither means add. initData loads the role and truck class lists that the dialogs offer.
 * Tapping next runs hit() and then checkStaffPhone. The mDriverBankCardModel observer either
 * collects an AddStaffBean for AddStaffTwoActivity or calls editStaff/addStaff directly. The
 * fields mStaffId, tid, submitId and truckClassId are written by dialogs, intent data or the
 * activity result, and are read only at submit time.
 */
package com.example.dangerouscargodriver.ui.activity.personal

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.angcyo.dsladapter.DslAdapter
import com.angcyo.dsladapter.DslItemDecoration
import com.angcyo.dsladapter.findItemByTag
import com.angcyo.dsladapter.itemViewHolder
import com.blankj.utilcode.util.GsonUtils
import com.dlc.dlctreeselector.SelectDialog
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.base.activity.BaseAmazingActivity
import com.example.dangerouscargodriver.bean.AddStaffBean
import com.example.dangerouscargodriver.bean.RoleListBean
import com.example.dangerouscargodriver.bean.StaffDetailBean
import com.example.dangerouscargodriver.bean.ToSubmitInfo
import com.example.dangerouscargodriver.databinding.ActivityAddPersonalInformationBinding
import com.example.dangerouscargodriver.eventViewModel
import com.example.dangerouscargodriver.appViewModel
import com.example.dangerouscargodriver.ext.logd
import com.example.dangerouscargodriver.ext.toast
import com.example.dangerouscargodriver.ui.activity.staff.AddStaffTwoActivity
import com.example.dangerouscargodriver.ui.activity.staff.StaffDetailsActivity
import com.example.dangerouscargodriver.ui.activity.staff.StaffListActivity
import com.example.dangerouscargodriver.ui.activity.truck.TruckControlActivity
import com.example.dangerouscargodriver.utils.CheckingUtils
import com.example.dangerouscargodriver.utils.DlcTextUtils
import com.example.dangerouscargodriver.utils.StringAPI
import com.example.dangerouscargodriver.utils.img.RegexUtils
import com.example.dangerouscargodriver.viewmodel.AddPersonalInformationViewModel

class AddPersonalInformationActivity :
    BaseAmazingActivity<ActivityAddPersonalInformationBinding, AddPersonalInformationViewModel>(
        ActivityAddPersonalInformationBinding::inflate
    ) {

    /*角色id*/
    var mStaffId: String? = null

    /*车牌号id*/
    private var tid: String? = null

    /*待提交/已退回id*/
    private var submitId: Int? = null

    /*车类型id*/
    private var truckClassId: Int? = null

    /**render */
    val dslAdapter by lazy { DslAdapter() }

    /*车辆信息*/
    private val mItemVehicleInformation = ItemVehicleInformation().apply {
        // Opens a single-choice, non-tree dialog over mViewModel.truckClass, which getAttrList in
        // initData fills. The chosen name is written into tv_car_type, and its id is kept in
        // truckClassId so the submit observer can copy it into truck_sortId.
        tvCarType = View.OnClickListener {
            val selectDialog = SelectDialog<TruckType>()
            selectDialog.setMaximum(1)
            selectDialog.setItemTitle { it.name }
            selectDialog.setTreeArray(false)
            selectDialog.setData(mViewModel.truckClass)
            selectDialog.setGetConfirm { false }
            selectDialog.setBackchickList { items ->
                itemViewHolder()?.tv(R.id.tv_car_type)
                    ?.text = items[0].name
                if (items.size > 0) {
                    truckClassId = items[0].id
                }
            }
            selectDialog.show(supportFragmentManager, "truckClassSelectDialog")
        }


        // Starts TruckControlActivity with request code 10 and an "option" extra. onActivityResult
        // handles code 10 and reads the chosen truckNo and tid back.
        tvBindingCar = View.OnClickListener {
            /*绑定车辆*/
            startActivityForResult(
                Intent(
                    this@AddPersonalInformationActivity,
                    TruckControlActivity::class.java
                ).putExtra("option", "option"),
                10
            )
        }
    }

    /**
     * Sets up the list in a fixed order: tip header, then the mode-specific items, then the note
     * footer. The insertItem calls use hard positions (0 for the rejection item, 1 for personal
     * information, 2 for vehicle information), so moving or adding items earlier in this sequence
     * shifts where those land.
     */
    override fun initView(savedInstanceState: Bundle?) {
        vb.run {
            title.apply {
                headTitle.text = "添加人员"
                ibBack.setOnClickListener {
                    finish()
                }
            }
            rvDsl.layoutManager = LinearLayoutManager(this@AddPersonalInformationActivity)

            rvDsl.adapter = dslAdapter

            //todo 初始化
            dslAdapter.render {
                addTipHeader()
            }


            DslItemDecoration().attachToRecyclerView(rvDsl)
        }

        //todo 选择人员身份
        val mItemPersonalInformation = ItemPersonalInformation().apply {
            // The role dialog lists mViewModel.mRoleListBeans. The chosen roleName is shown in
            // tv_role, and its roleId becomes mStaffId, which drives every later role branch.
            tvRoleChick = View.OnClickListener {
                val selectDialog = SelectDialog<RoleListBean.RoleListDTO>()
                selectDialog.setMaximum(1)
                selectDialog.setItemTitle { it.roleName }
                selectDialog.setTreeArray(false)
                selectDialog.setData(mViewModel.mRoleListBeans)
                selectDialog.setGetConfirm { false }
                selectDialog.setBackchickList { items ->
                    /*角色回调*/
                    itemViewHolder()?.tv(R.id.tv_role)
                        ?.setText(items[0].roleName)
                    mStaffId = items[0].roleId
                    //是否为运输司机
                    when (mStaffId) {
                        "33", "34" -> {
                            // Role ids 33 and 34 add the vehicle section only when no item tagged
                            // "ItemVehicleInformation" exists yet. Picking 33, then 34, therefore
                            // renders it once rather than twice.
                            val findItemByTag = dslAdapter.findItemByTag("ItemVehicleInformation")
                            if (findItemByTag == null) {
                                //todo 角色是 运输司机
                                dslAdapter.render {
                                    roleVehicleRender(this@AddPersonalInformationActivity)
                                }
                            }
                        }
                        else -> {
                            //todo 角色不是 运输司机
                            dslAdapter.render {
                                // Every other role goes through roleNotVehicleRender, including a
                                // switch away from 33 or 34 after the vehicle section was shown.
                                roleNotVehicleRender(this@AddPersonalInformationActivity)
                            }
                        }
                    }
                    // Refreshes the next button label to match the newly chosen role.
                    nextText()
                }
                selectDialog.show(
                    supportFragmentManager, "roleChickSelectDialog"
                )
            }
        }
        // Edit mode. The whole StaffDetailBean is also forwarded later as "staffDetailBean" when
        // the role continues to AddStaffTwoActivity.
        if (intent.getSerializableExtra("bean") != null) {
            vb.title.headTitle.text = "编辑人员"
            /*员工详情里面的"待提交"的编辑*/
                (intent.getSerializableExtra("bean") as StaffDetailBean).apply staffDetailBean@{
                    logd("bean 带进来的数据  ${GsonUtils.toJson(this)}===================================")
                    baseInfo.apply {
                        // The activity's submitId takes the bean's staffId, not baseInfo.submitId.
                        // This is the id that editStaff later receives. toInt() throws on text
                        // that is not a whole number.
                        this@AddPersonalInformationActivity.submitId = staffId.toInt()
                        // The rejection item is inserted at position 0 only when baseInfo.submitId
                        // is non-zero and staffStatus is "2". It receives the whole bean through
                        // the labelled staffDetailBean receiver.
                        if (baseInfo.submitId != 0 && baseInfo.staffStatus == "2") {
                            dslAdapter.insertItem(
                                0,
                                ItemGroundsForRejection().apply {
                                    mStaffDetailBean = this@staffDetailBean
                                })
                        }
                        /*角色id*/
                        mStaffId = roleClass
                        //todo 编辑运输司机还是编辑别的身份
                        mItemPersonalInformation.mBaseInfoDTO = this
                        dslAdapter.insertItem(1, mItemPersonalInformation)
                        when (mStaffId) {
                            "33", "34" -> {
                                mItemVehicleInformation.mBaseInfoDTO = this
                                // toIntOrNull leaves truckClassId null for non-numeric text. For
                                // example, "12" gives 12, while "abc" gives null, so the submit
                                // step then skips truck_sortId.
                                if (DlcTextUtils().isNotEmpty(baseInfo.truck_sort)) {
                                    truckClassId = baseInfo.truck_sort?.toIntOrNull()
                                }
                                // The bound truck id is preloaded here, so an unchanged vehicle is
                                // still submitted as bingTruckId.
                                tid = baseInfo.binded_tid
                                dslAdapter.render {
                                    insertItem(2, mItemVehicleInformation)
                                }
                            }
                        }
                        nextText()
                    }
                }
        } else if (intent.getSerializableExtra("type") != null) {
            vb.title.headTitle.text = "补充个人信息"
                (intent.getSerializableExtra("type") as ToSubmitInfo?).apply {
                    logd("type 带进来的数据  ${GsonUtils.toJson(this)}===================================")
                    submitId = this?.info?.submitId
                    // If info or roleClass is null, calling toString() on the null yields the text
                    // "null". That value matches none of the role cases below, nor those in
                    // nextText or the submit observer.
                    mStaffId = this?.info?.roleClass.toString()
                    //todo 编辑运输司机还是编辑别的身份
                    mItemPersonalInformation.mToSubmitInfo = this
                    dslAdapter.insertItem(1, mItemPersonalInformation)
                    when (mStaffId) {
                        "33", "34" -> {
                            // The same toString() applies here, so a missing tid is stored as the
                            // text "null" rather than as null.
                            tid = this?.info?.tid.toString()
                            mItemVehicleInformation.mToSubmitInfo = this
                            dslAdapter.render {
                                insertItem(2, mItemVehicleInformation)
                            }
                        }
                    }
                    nextText()
                }
        } else {
            dslAdapter.render {
                insertItem(1, mItemPersonalInformation)
            }
        }
        // The footer is appended last in all three modes.
        dslAdapter.render {
            addNoteFooter()
        }

    }


    /**
     * The role list is requested only outside supplement mode. In supplement mode mStaffId comes
     * from ToSubmitInfo. Truck classes are always fetched because the vehicle section can appear
     * in every mode.
     */
    override fun initData() {
        if (intent.getSerializableExtra("type") == null) {
            /*获取身份列表*/
            mViewModel.getRoleList()
        }
        //todo 车辆类型
        mViewModel.getAttrList()
    }


    /**
     * Clicks on tvNext are delivered to onClick below, which matches R.id.tv_next.
     */
    override fun initListener() {
        vb.run {
            setOnClick(tvNext)
        }
    }

    override fun createObserver() {
        vb.run {
            /**添加人员 */
            mViewModel.addStaffState.observe(this@AddPersonalInformationActivity, Observer {
                // A true "close" extra ends this screen after a successful add. It posts
                // "DepartmentDetailsActivity" to refreshData and skips the navigation below.
                if (intent.getBooleanExtra("close", false)) {
                    finish()
                    eventViewModel.refreshData.value = "DepartmentDetailsActivity"
                    return@Observer
                }
                // Otherwise the target depends on the logged-in user's role, not on the added
                // person's role. Role ids 33 through 39 open StaffDetailsActivity for the user's
                // own staff_id, and any other role or a missing user opens StaffListActivity. This
                // screen is not finished on this path.
                when (appViewModel.mUserInfo.value?.roleInfo?.roleId) {
                    "33", "34", "35", "36", "37", "38", "39" -> {
                        startActivity(
                            Intent(
                                this@AddPersonalInformationActivity,
                                StaffDetailsActivity::class.java
                            ).putExtra("staffId", appViewModel.mUserInfo.value?.roleInfo?.staff_id)
                        )
                    }
                    else -> {
                        startActivity(
                            Intent(
                                this@AddPersonalInformationActivity,
                                StaffListActivity::class.java)
                        )
                    }
                }

            })

            // The activity closes only when the posted name matches its own. refreshWorkFragment
            // is reset to an empty string on every emission, matching or not.
            eventViewModel.namedCloseActivity.observe(this@AddPersonalInformationActivity){
                if(it == "AddPersonalInformationActivity"){
                    finish()
                }
                eventViewModel.refreshWorkFragment.value =""
            }

            /**绑定银行卡验证人员手机号回调返回*/
            mViewModel.mDriverBankCardModel.observe(this@AddPersonalInformationActivity) {
                // Continues when the phone's owner is not a staff member of the company (0), or is
                // one (1) while editing or supplementing. For example, 1 in add mode, or any other
                // value, shows the toast that the account already belongs to a company.
                if (it.is_own_company_staff == 0
                    || (intent.getSerializableExtra("bean") != null
                            && it.is_own_company_staff == 1)
                    || (intent.getSerializableExtra("type") != null
                            && it.is_own_company_staff == 1)
                ) {
                    // These five role ids continue to a second step. The list must stay identical
                    // to the one in nextText, or the button label will not match what the tap
                    // does.
                    when (mStaffId) {
                        "33", "34", "36", "37", "39" -> {
                            // Field values are read back from the views of the tagged items, so
                            // only items currently bound in the list contribute. The vehicle
                            // fields are filled only when a vehicle item exists.
                            val bean = AddStaffBean().apply {
                                //todo 角色
                                dslAdapter.findItemByTag("ItemPersonalInformation")
                                    ?.apply {
                                        itemViewHolder().apply {
                                            staffName = this?.tv(R.id.tv_role)?.text?.toString()
                                            staffNameId = mStaffId

                                            name = this?.et(R.id.et_name)?.text?.toString()
                                            idcard = this?.et(R.id.et_identity)?.text?.toString()
                                            phone = this?.et(R.id.et_account)?.text?.toString()

                                            //todo 驾驶证号
                                            driver_code =
                                                this?.et(R.id.et_identity)?.text?.toString()
                                        }
                                    }

                                dslAdapter.findItemByTag("ItemVehicleInformation")
                                    ?.apply {
                                        itemViewHolder().apply {
                                            //todo 车辆类型
                                            truck_sort = this?.tv(R.id.tv_car_type)?.text?.toString()
                                            // truck_sortId is set only when DlcTextUtils reports
                                            // truckClassId as not empty. Otherwise it keeps the
                                            // AddStaffBean default.
                                            if (DlcTextUtils().isNotEmpty(truckClassId)) {
                                                truck_sortId = truckClassId.toString()
                                            }

                                            //todo 绑定车辆
                                            bingTruck = this?.tv(R.id.tv_binding_car)?.text?.toString()
                                            // tid comes from the edit or supplement data, or from
                                            // the TruckControlActivity result, not from the text
                                            // shown in tv_binding_car.
                                            bingTruckId = tid

                                            //todo 从业年限（年）
                                            driver_age = this?.et(R.id.et_been_driving)?.text?.toString()
                                        }
                                    }
                            }
                            // AddStaffTwoActivity always gets the collected bean under "bean".
                            // Edit mode also forwards the original StaffDetailBean as
                            // "staffDetailBean", and supplement mode forwards the ToSubmitInfo as
                            // "toSubmitInfo".
                            startActivity(
                                Intent(
                                    this@AddPersonalInformationActivity,
                                    AddStaffTwoActivity::class.java
                                )
                                    .apply {
                                        if (intent.getSerializableExtra("bean") != null) {
                                            //todo 不是第一个添加操作
                                            putExtra(
                                                "staffDetailBean",
                                                intent.getSerializableExtra("bean") as StaffDetailBean
                                            )
                                            putExtra("bean", bean)
                                        } else if (intent.getSerializableExtra("type") != null) {
                                            //待提交
                                            putExtra(
                                                "toSubmitInfo",
                                                intent.getSerializableExtra("type") as ToSubmitInfo
                                            )
                                            putExtra("bean", bean)
                                        } else {
                                            putExtra("bean", bean)
                                        }
                                    })

                        }
                        else -> {
                            // Roles without a second step submit here. Edit mode calls editStaff,
                            // and both add and supplement modes call addStaff. Each passes
                            // submitId, which stays null in add mode.
                            if (intent.getSerializableExtra("bean") != null) {
                                //todo 不是第一个添加操作
                                dslAdapter.findItemByTag(
                                    "ItemPersonalInformation"
                                )?.apply {
                                    mViewModel.editStaff(
                                        mStaffId!!.toInt(),
                                        itemViewHolder()?.et(R.id.et_name)?.text?.toString()!!,
                                        itemViewHolder()?.et(R.id.et_identity)?.text?.toString()!!,
                                        itemViewHolder()?.et(R.id.et_account)?.text?.toString()!!,
                                        submitId
                                    )
                                }
                            } else {
                                dslAdapter.findItemByTag("ItemPersonalInformation")
                                    ?.apply {
                                        mViewModel.addStaff(
                                            mStaffId!!.toInt(),
                                            itemViewHolder()?.et(R.id.et_name)?.text?.toString()!!,
                                            itemViewHolder()?.et(R.id.et_identity)?.text?.toString()!!,
                                            itemViewHolder()?.et(R.id.et_account)?.text?.toString()!!,
                                            submitId
                                        )
                                    }

                            }
                        }
                    }
                } else {
                    toast("该账号（手机号）已存在归属企业")
                }
            }
        }
    }


    /**
     * 点击事件
     */
    override fun onClick(view: View?) {
        // The phone check runs only after hit() passes. Its answer arrives asynchronously through
        // mDriverBankCardModel, where the actual submit or navigation happens.
        when (view?.id) {
            R.id.tv_next -> {
                if (hit()) {
                    dslAdapter.findItemByTag("ItemPersonalInformation")
                        ?.apply {
                            mViewModel.checkStaffPhone(
                                itemViewHolder()?.et(R.id.et_account)?.text?.toString()!!
                            )
                        }
                }
            }
        }
    }


    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 10 is the one used by the tvBindingCar launcher. Other codes are ignored
        // beyond the super call.
        when (requestCode) {
            10 -> {
                if (data != null) {
                    // Works only when the vehicle item is present and is an
                    // ItemVehicleInformation. A result arriving after switching to a role without
                    // vehicles is dropped.
                    dslAdapter.findItemByTag("ItemVehicleInformation")?.apply {
                        if (this is ItemVehicleInformation) {
                            // Each extra overwrites its value only when present, so a result
                            // carrying just truckNo keeps the previous tid.
                            if ((data.getStringExtra("truckNo")) != null) {
                                carName = (data.getStringExtra("truckNo"))
                            }
                            if (data.getStringExtra("tid") != null) {
                                tid = (data.getStringExtra("tid"))
                            }
                            // The payload "update_tv_binding_car" asks the item to rebind so the
                            // new carName becomes visible.
                            updateAdapterItem("update_tv_binding_car")
                        }
                    }
                }
            }
        }
    }


    /**
     * 验证字段
     */
    fun hit(): Boolean {
        // Checks run in order: role, name, ID number, then phone, returning false at the first
        // failure. If no item is tagged "ItemPersonalInformation", the safe-call block is skipped
        // and the method returns true.
        dslAdapter.findItemByTag("ItemPersonalInformation")?.apply {
            //角色
            if (DlcTextUtils().isEmpty(mStaffId)) {
                toast(StringAPI.STAFF)
                return false
            }

            //姓名
            if (!CheckingUtils.isEmpty(
                    this@AddPersonalInformationActivity,
                    itemViewHolder()?.et(R.id.et_name), StringAPI.NAME
                )
            ) {
                return false
            }
            // The name is checked with bounds 2 and 18 before the pattern test in
            // RegexUtils.isName on the trimmed text.
            if (!CheckingUtils.isLength(
                    this@AddPersonalInformationActivity,
                    itemViewHolder()?.et(R.id.et_name), StringAPI.NAMELen, 2, 18
                )
            ) {
                return false
            }
            if (!RegexUtils.isName(itemViewHolder()?.et(R.id.et_name)?.text.toString().trim())) {
                toast(StringAPI.NAMEErr)
                return false
            }

            //身份证号
            if (!CheckingUtils.isEmpty(
                    this@AddPersonalInformationActivity,
                    itemViewHolder()?.et(R.id.et_identity), StringAPI.CARDID
                )
            ) {
                return false
            }
            // The trimmed ID number must satisfy RegexUtils.isIDCard18. The failure toast uses
            // StringAPI.CARDIDErr.
            if (!RegexUtils.isIDCard18(itemViewHolder()?.et(R.id.et_identity)?.text.toString().trim())) {
                toast(StringAPI.CARDIDErr)
                return false
            }

            //手机号
            if (!CheckingUtils.isEmpty(
                    this@AddPersonalInformationActivity,
                    itemViewHolder()?.et(R.id.et_account), StringAPI.PHONE
                )
            ) {
                return false
            }
            if (!CheckingUtils.isEmpty(
                    this@AddPersonalInformationActivity,
                    itemViewHolder()?.et(R.id.et_account), StringAPI.PHONE
                )
            ) {
                return false
            }
            // The phone is checked with both bounds set to 11. For example, a 10-digit entry stops
            // here before the RegexUtils.isMobileSimple test.
            if (!CheckingUtils.isLength(
                    this@AddPersonalInformationActivity,
                    itemViewHolder()?.et(R.id.et_account), StringAPI.PHONELen, 11, 11
                )
            ) {
                return false
            }
            if (!RegexUtils.isMobileSimple(itemViewHolder()?.et(R.id.et_account)?.text.toString().trim())) {
                toast(StringAPI.PHONEErr)
                return false
            }

        }
        // Reached when every check passes or when the personal information item is absent.
        return true
    }

    /*文案切换*/
    fun nextText() {
        // Labels the button to match what the submit observer will do. The five step roles show
        // "下一步" (Next), and other roles show "确认" (Confirm) in edit mode or "确认添加" (Confirm add)
        // otherwise. Supplement mode therefore also shows "确认添加".
        vb.run {
            when (mStaffId) {
                "33", "34", "36", "37", "39" -> {
                    tvNext.text = "下一步"
                }
                else -> {
                    if (intent.getSerializableExtra("bean") != null) {
                        tvNext.text = "确认"
                    } else {
                        tvNext.text = "确认添加"
                    }
                }
            }
        }
    }
}
