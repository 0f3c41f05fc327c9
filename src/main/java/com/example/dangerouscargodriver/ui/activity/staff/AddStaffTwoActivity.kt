/*
 * Second step of adding or editing a staff member. It shows the AddStaffBean from the first step
 * as read-only rows, lets the user type three licence numbers, and sends everything as one map
 * through AddStaffTwoViewModel.saveStaff. When a StaffDetailBean is passed, the title switches to
 * editing, the licence fields are prefilled and its staffId goes with the save. A successful save
 * signals the staff list and the first-step page by name, then finishes.
 */
package com.example.dangerouscargodriver.ui.activity.staff

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import com.example.dangerouscargodriver.base.activity.BaseAmazingActivity
import com.example.dangerouscargodriver.bean.AddStaffBean
import com.example.dangerouscargodriver.bean.StaffDetailBean
import com.example.dangerouscargodriver.databinding.ActivityAddStaffTwoBinding
import com.example.dangerouscargodriver.databinding.ItemPagesRowBinding
import com.example.dangerouscargodriver.eventViewModel
import com.example.dangerouscargodriver.ext.toast
import com.example.dangerouscargodriver.utils.dlcIsNotEmpty
import com.example.dangerouscargodriver.viewmodel.AddStaffTwoViewModel

/**
 * 添加人员第二步：核对第一步填写的资料（bean：AddStaffBean），补充证件号后提交。
 * 带 staffDetailBean 时为编辑该员工。
 */
class AddStaffTwoActivity : BaseAmazingActivity<ActivityAddStaffTwoBinding, AddStaffTwoViewModel>({
    ActivityAddStaffTwoBinding.inflate(it)
}) {

    // Both extras are read lazily on first use. An extra of the wrong type gives null through as?,
    // with no cast exception.
    private val bean: AddStaffBean? by lazy { intent.getSerializableExtra("bean") as? AddStaffBean }
    private val staffDetail: StaffDetailBean? by lazy { intent.getSerializableExtra("staffDetailBean") as? StaffDetailBean }

    override fun initView(savedInstanceState: Bundle?) {
        vb.title.headTitle.text = if (staffDetail != null) "编辑人员" else "添加人员"
        vb.title.ibBack.setOnClickListener { finish() }
        // llInfo is emptied so that only the seven rows below appear, in this order.
        vb.llInfo.removeAllViews()
        vb.llInfo.addRow("角色", bean?.staffName)
        vb.llInfo.addRow("姓名", bean?.name)
        vb.llInfo.addRow("手机号", bean?.phone)
        vb.llInfo.addRow("身份证号", bean?.idcard)
        vb.llInfo.addRow("车辆类型", bean?.truck_sort)
        vb.llInfo.addRow("绑定车辆", bean?.bingTruck)
        // driver_age gets the 年 suffix only when present. A null stays null, so the row shows "-".
        vb.llInfo.addRow("从业年限", bean?.driver_age?.let { "${it}年" })
        // Only editing prefills the licence fields. When adding, all three start empty.
        staffDetail?.certInfo?.let {
            vb.etDriverLicense.setText(it.driver_license)
            vb.etDangerLicense.setText(it.danger_license)
            vb.etSupercargoLicense.setText(it.supercargoLicense)
        }
    }

    override fun initData() {
    }

    override fun initListener() {
        setOnClick(vb.tvSubmit)
    }

    override fun createObserver() {
        mViewModel.saveStaffLiveData.observe(this) {
            // The toast shows the message string that the view model posts on success.
            toast(it)
            // The strings name the page to refresh and the page to close.
            eventViewModel.refreshData.value = "StaffListActivity"
            eventViewModel.namedCloseActivity.value = "AddPersonalInformationActivity"
            finish()
        }
    }

    override fun onClick(v: View?) {
        if (v?.id != vb.tvSubmit.id) return
        val b = bean
        // Name and phone are the required fields. A missing bean, such as opening this page
        // without the "bean" extra, gets the same prompt.
        if (b == null || b.name.isNullOrEmpty() || b.phone.isNullOrEmpty()) {
            toast("请先填写人员的基本信息")
            return
        }
        // staff_id is null when adding, and also when the detail's staffId is empty, because
        // ifEmpty turns "" into null. A non-empty id sends the save as an edit of that staff
        // member.
        mViewModel.saveStaff(
            mapOf(
                "staff_id" to staffDetail?.baseInfo?.staffId?.ifEmpty { null },
                "name" to b.name,
                "phone" to b.phone,
                "idcard" to b.idcard,
                "role_id" to b.staffNameId,
                "role_name" to b.staffName,
                "driving_age" to b.driver_age,
                "truck_sort" to b.truck_sortId,
                "truck_sort_name" to b.truck_sort,
                "tid" to b.bingTruckId,
                "truck_no" to b.bingTruck,
                "driver_license" to vb.etDriverLicense.text.toString().trim(),
                "danger_license" to vb.etDangerLicense.text.toString().trim(),
                "supercargo_license" to vb.etSupercargoLicense.text.toString().trim()
            )
        )
    }

    // Read-only row: content that fails dlcIsNotEmpty, such as null, shows "-".
    private fun LinearLayout.addRow(title: String, content: String?) {
        val row = ItemPagesRowBinding.inflate(layoutInflater, this, false)
        row.tvTitle.text = title
        row.tvContent.text = if (content.dlcIsNotEmpty()) content else "-"
        addView(row.root)
    }
}
