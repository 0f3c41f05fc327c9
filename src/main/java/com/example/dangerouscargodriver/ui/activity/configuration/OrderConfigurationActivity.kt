/*
 * Shows and edits order settings: who may use the company wallet, who approves pound slips and who
 * pays freight for contract orders, which roles may assign orders to themselves, and whether a
 * reminder appears before driving. initData asks the view model for all five settings, and
 * createObserver turns each reply into row text. A successful save through the view model triggers
 * a fresh fetch of that setting. Staff rows open PersonnelListActivity with a type code, the
 * assignor and reminder rows open pickers that save directly, and title taps only show tip popups.
 */
package com.example.dangerouscargodriver.ui.activity.configuration

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.dlc.dlctreeselector.DialogStyle
import com.dlc.dlctreeselector.SelectDialog
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.base.activity.BaseAmazingActivity
import com.example.dangerouscargodriver.bean.SgClass
import com.example.dangerouscargodriver.databinding.ActivityOrderConfigurationBinding
import com.example.dangerouscargodriver.eventViewModel
import com.example.dangerouscargodriver.ui.dialog.RoleListBottomDialog
import com.example.dangerouscargodriver.view.TipPopupHitWindow
import com.example.dangerouscargodriver.viewmodel.OrderConfigurationViewModel

/**
 * @Description: 订单配置
 */
class OrderConfigurationActivity :
    BaseAmazingActivity<ActivityOrderConfigurationBinding, OrderConfigurationViewModel>(
        ActivityOrderConfigurationBinding::inflate
    ) {

    /**
     * Created on the first tap of the assignor row, kept for the activity's lifetime and shown
     * again on later taps.
     */
    var mRoleListBottomDialog: RoleListBottomDialog? = null

    override fun initView(savedInstanceState: Bundle?) {
        vb.title.headTitle.text = "订单配置"
        vb.title.ibBack.setOnClickListener {
            finish()
        }
    }

    /**
     * Each call starts one fetch, and the results arrive through the LiveData observed in
     * createObserver. This is called again from the refreshData observer, so every call here must
     * tolerate being repeated.
     */
    override fun initData() {
        mViewModel.getUseCoWalletStaff()
        mViewModel.getApprovalPoundOrderStaff()
        mViewModel.getPayFreightStaff()
        mViewModel.getOrderAppointPermission()
        mViewModel.getRemindBeforeDriving()
    }

    override fun createObserver() {
        mViewModel.mUseCoWalletStaffLiveData.observe(this) {
            // A null list counts as empty. When the list is empty this row shows the layout's
            // placeholder again.
            if ((it.list?.size ?: 0) > 0) {
                // With two or more staff, only the first name is shown plus the count, so three
                // staff starting with A gives "A 等3人". With exactly one, only that name is shown.
                vb.tvName.text = if ((it.list?.size ?: 0) > 1) {
                    "${it.list?.get(0)?.staff_name} 等${it.list?.size}人"
                } else {
                    "${it.list?.get(0)?.staff_name}"
                }
            } else {
                vb.tvName.text = "请选择"
            }
        }
        // Same rendering as the wallet row, but an empty list shows 订单创建者, which onClick compares
        // against to set the chick extra.
        mViewModel.mApprovalPoundOrderStaffLiveData.observe(this) {
            if ((it.list?.size ?: 0) > 0) {
                vb.tvExamine.text = if ((it.list?.size ?: 0) > 1) {
                    "${it.list?.get(0)?.staff_name} 等${it.list?.size}人"
                } else {
                    "${it.list?.get(0)?.staff_name}"
                }
            } else {
                vb.tvExamine.text = "订单创建者"
            }
        }
        // Same as the approver row, and its empty text 订单创建者 is likewise checked in onClick.
        mViewModel.mPayFreightStaffLiveData.observe(this) {
            if ((it.list?.size ?: 0) > 0) {
                vb.tvPay.text = if ((it.list?.size ?: 0) > 1) {
                    "${it.list?.get(0)?.staff_name} 等${it.list?.size}人"
                } else {
                    "${it.list?.get(0)?.staff_name}"
                }
            } else {
                vb.tvPay.text = "订单创建者"
            }
        }
        eventViewModel.refreshData.observe(this) {
            // Only events carrying this exact string reload the screen, and events with any other
            // string are ignored.
            if (it == "OrderConfigurationActivity") {
                initData()
            }
        }


        //【我可指派】默认数据
        mViewModel.mOrderAppointPermission.observe(this) {
            // Role names are appended with no separator, so roles 司机 and 押运员 display as 司机押运员. An
            // empty list clears the text.
            val builder = StringBuilder()
            for (roleName in it) {
                builder.append(roleName.role_name)
            }
            vb.tvAssignor.text = builder.toString()
        }
        //【我可指派】
        mViewModel.setOrderAppointPermissionLiveData.observe(this) {
            // True means the save succeeded, so the role list is fetched again and the row redraws
            // through mOrderAppointPermission.
            if (it)
                mViewModel.getOrderAppointPermission()
        }

        //出车前提醒设置
        mViewModel.setRemindBeforeDrivingLiveData.observe(this) {
            // On a successful save the reminder state is fetched again, which redraws the row
            // below.
            if (it)
                mViewModel.getRemindBeforeDriving()
        }
        //出车前提醒数据
        mViewModel.getRemindBeforeDrivingLiveData.observe(this) {
            // Any value other than 1, including 0, shows 关闭.
            if (it.is_check == 1) {
                vb.tvDepartureReminder.text = "开启"
            } else {
                vb.tvDepartureReminder.text = "关闭"
            }
        }
    }

    /**
     * The wallet row is reached through clMain, which opens the type 1 staff list.
     */
    override fun initListener() {
        setOnClick(
            vb.clMain,
            vb.tvExamine,
            vb.tvPay,
            vb.tvAssignor,
            vb.tvTitleExamine,
            vb.tvTitlePay,
            vb.tvTitleAssignor,
            vb.tvTitleWallet,
            vb.tvTitleDepartureReminder,
            vb.tvDepartureReminder
        )
    }

    /**
     * Dispatches on view id, and ids not matched by any branch do nothing.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.cl_main -> {
                // Type 1 opens the staff list for the wallet setting, and the examine and pay
                // branches use 2 and 3.
                startActivity(
                    Intent(
                        this,
                        PersonnelListActivity::class.java
                    ).putExtra("type", 1)
                )
            }


            R.id.tv_examine -> {
                    val intent =
                        Intent(
                            this,
                            PersonnelListActivity::class.java
                        ).putExtra(
                            "type", 2
                        )
                    // The text doubles as the empty-list marker. When it equals the placeholder
                    // set by the approver observer, chick tells the next screen that no staff is
                    // saved. Changing either string alone breaks this check.
                    if (vb.tvExamine.text.toString() == "订单创建者") {
                        intent.putExtra("chick", true)//没有数据
                    }
                    startActivity(intent)

            }

            R.id.tv_pay -> {
                val intent =
                    Intent(
                        this,
                        PersonnelListActivity::class.java
                    ).putExtra(
                        "type", 3
                    )

                // Same empty-list check as the approver branch, made against the pay observer's
                // placeholder.
                if (vb.tvPay.text.toString() == "订单创建者") {
                    intent.putExtra("chick", true)//没有数据
                }

                startActivity(intent)

            }

            R.id.tv_assignor -> {
                // The dialog is built once and then reused, so the preselected ids in
                // click are the ones read on the first tap.
                if (null == mRoleListBottomDialog) {
                    // Joins the current role ids with commas, so roles with ids 3 and 5 give
                    // "3,5". With no loaded value the string stays empty.
                    val oldIdsBuilder = StringBuilder()
                    if (null != mViewModel.mOrderAppointPermission.value) {
                        for (type in mViewModel.mOrderAppointPermission.value as ArrayList) {
                            if (0 < oldIdsBuilder.length)
                                oldIdsBuilder.append(",")
                            oldIdsBuilder.append(type.role_id)
                        }
                    }
                    // The callback saves the chosen roles, and the success LiveData then triggers
                    // a reload of the row.
                    mRoleListBottomDialog = RoleListBottomDialog(
                        click = oldIdsBuilder.toString(),
                        backId = {
                            mViewModel.setOrderAppointPermission(it)
                        })
                }
                mRoleListBottomDialog?.show(supportFragmentManager, "mRoleListBottomDialog")
            }


            R.id.tv_title_examine -> {
                // Tip popups only explain the row and are anchored at the tapped title view.
                TipPopupHitWindow(this@OrderConfigurationActivity, "审批【合同订单】磅单的人员", view)
                    .showPopupWindow()
            }

            R.id.tv_title_pay -> {
                TipPopupHitWindow(this@OrderConfigurationActivity, "支付【合同订单】运费的人员", view)
                    .showPopupWindow()
            }

            R.id.tv_title_assignor -> {
                TipPopupHitWindow(
                    this@OrderConfigurationActivity,
                    "选中角色可以在【合同派单、\n派单发货】中自己为自己派单",
                    view
                )
                    .showPopupWindow()
            }

            R.id.tv_title_wallet -> {
                TipPopupHitWindow(
                    this@OrderConfigurationActivity,
                    "所选人员可以使用企业钱包进\n行支付",
                    view
                )
                    .showPopupWindow()
            }

            R.id.tv_title_departure_reminder -> {
                TipPopupHitWindow(
                    this@OrderConfigurationActivity,
                    "开启后，驾驶员出车时展示出车提醒",
                    view
                ).showPopupWindow()
            }

            R.id.tv_departure_reminder -> {
                // Single-choice picker with at most one item, two items per row, a flat list and a
                // bottom sheet style.
                val dialog = SelectDialog<SgClass>()
                dialog.setMaximum(1)
                dialog.setSpanCount(2)
                dialog.setItemTitle { it.class_name }
                dialog.setTreeArray(false)
                dialog.setDialogStyle(DialogStyle.BOTTOM)

                val SgClassList: ArrayList<SgClass> = ArrayList()
                val type1 = SgClass()
                type1.class_id = 1
                type1.class_name = "开启"
                // Exactly one option starts checked: 开启 when is_check is 1, otherwise 关闭. A
                // missing value also selects 关闭, since a null is_check is not 1.
                type1.setChick((mViewModel.getRemindBeforeDrivingLiveData.value)?.is_check == 1)
                SgClassList.add(type1)

                val type2 = SgClass()
                type2.class_id = 2
                type2.class_name = "关闭"
                type2.setChick((mViewModel.getRemindBeforeDrivingLiveData.value)?.is_check != 1)
                SgClassList.add(type2)
                dialog.setData(SgClassList)
                dialog.setItemMarginEnd(14f)
                dialog.setItemMarginBottom(10f);
                dialog.setItemChick { it.isChick }
                // Sends the id of the first chosen option, 1 for 开启 or 2 for 关闭. A successful save
                // then re-fetches the state through setRemindBeforeDrivingLiveData.
                dialog.setBackchickList { sgClasses ->
                    mViewModel.setRemindBeforeDriving(sgClasses[0].class_id)
                }
                dialog.show(supportFragmentManager, "DepartureReminderDialog")
            }

        }
    }

}
