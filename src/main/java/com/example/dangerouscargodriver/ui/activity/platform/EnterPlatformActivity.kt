/*
 * Drives the platform-entry choice screen. initData asks the view model for the company classes
 * and for the current entry status. The observers rebuild the type radio buttons and choose
 * between a status view and the personal-entry form. Picking a type that has its own form starts
 * that activity and closes this one. Other types, including the personal type 0 added after the
 * server list, stay here and are submitted through settledApply; a successful apply updates the
 * shared user info before moving to the success page.
 */
package com.example.dangerouscargodriver.ui.activity.platform

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import com.example.dangerouscargodriver.appViewModel
import com.example.dangerouscargodriver.base.activity.BaseAmazingActivity
import com.example.dangerouscargodriver.bean.UserInfo
import com.example.dangerouscargodriver.databinding.ActivityEnterPlatformBinding
import com.example.dangerouscargodriver.ext.gone
import com.example.dangerouscargodriver.ext.toast
import com.example.dangerouscargodriver.ext.visible
import com.example.dangerouscargodriver.ui.activity.platform.chemical.ChemicalOneActivity
import com.example.dangerouscargodriver.ui.activity.platform.company.EnterPlatformCompanyStepOneActivity
import com.example.dangerouscargodriver.ui.activity.platform.service.ServiceProviderEnterActivity
import com.example.dangerouscargodriver.utils.isPhoneRegex
import com.example.dangerouscargodriver.viewmodel.EnterPlatformViewModel

/**
 * 入驻平台：选择入驻类型（企业类型来自后台的 company_class，或个人入驻）。运输/储运企业（8、9）、化工/危废企业
 * （10～13）与商城服务商（235）转到各自的入驻表单；个人入驻在本页填写名称与联系方式提交申请；
 * 已有审核中或已通过的申请时只显示其状态，可查看入驻进度。
 */
class EnterPlatformActivity : BaseAmazingActivity<ActivityEnterPlatformBinding, EnterPlatformViewModel>({
    ActivityEnterPlatformBinding.inflate(it)
}) {

    override fun initView(savedInstanceState: Bundle?) {
        vb.title.headTitle.text = "入驻平台"
        vb.title.ibBack.setOnClickListener { finish() }
        // Pre-fills the phone from the logged-in user; with no user the field starts empty.
        vb.etPhone.setText(appViewModel.mUserInfo.value?.baseInfo?.phone)
        vb.rgType.setOnCheckedChangeListener { group, id ->
            val form = when (group.findViewById<RadioButton>(id)?.tag) {
                8, 9 -> Intent(this, EnterPlatformCompanyStepOneActivity::class.java)
                    .putExtra("company_type", group.findViewById<RadioButton>(id).tag.toString())
                10, 11, 12, 13 -> Intent(this, ChemicalOneActivity::class.java)
                235 -> Intent(this, ServiceProviderEnterActivity::class.java)
                else -> null
            }
            if (form != null) {
                startActivity(form)
                // Finishing here means the back key from the chosen form does not return to this
                // chooser.
                finish()
            }
        }
    }

    override fun initData() {
        mViewModel.companyClass()
        mViewModel.settledStatus()
    }

    override fun initListener() {
        setOnClick(vb.tvSubmit, vb.tvProgress)
    }

    override fun createObserver() {
        mViewModel.companyClassLiveData.observe(this) { list ->
            vb.rgType.removeAllViews()
            // Classes without a class_id are skipped. The group is cleared first, so a repeated
            // emission does not duplicate buttons, though it also drops any checked selection.
            list.forEach { addType(it.class_id ?: return@forEach, it.class_name) }
            //个人入驻的类型为 0
            addType(0, "个人入驻")
        }
        mViewModel.settledStatusLiveData.observe(this) {
            // A missing or non-numeric audit_status counts as 0. For example, 1 (under review) or
            // 2 (approved) hides the form and shows the progress link. 3 shows the rejection
            // message above the form, and 0 shows only the form.
            val status = (it["audit_status"] as? Number)?.toInt() ?: 0
            if (status == 1 || status == 2) {
                vb.tvStatus.visible()
                // Missing fields print as empty strings: the settled type name, the company name
                // in corner brackets, then the status name.
                vb.tvStatus.text = "${it["settled_type_name"] ?: ""}「${it["co_name"] ?: ""}」：${it["audit_status_name"] ?: ""}"
                vb.tvProgress.visible()
                vb.llForm.gone()
            } else {
                if (status == 3) {
                    vb.tvStatus.visible()
                    vb.tvStatus.text = "上次申请未通过：${it["audit_msg"] ?: ""}，可重新提交"
                }
                vb.llForm.visible()
            }
        }
        mViewModel.applyLiveData.observe(this) {
            //本地的用户信息同步为已提交入驻申请
            appViewModel.mUserInfo.value?.let { user ->
                user.settled = (user.settled ?: UserInfo.Settled()).apply {
                    auditId = it
                    auditStatus = "1"
                }
                appViewModel.mUserInfo.value = user
            }
            startActivity(Intent(this, EnterPlatformPersonalSuccessActivity::class.java).apply {
                putExtra("audit_id", it)
            })
            finish()
        }
    }

    // The Int tag is what onClick and the checked-change listener read back as the entry type.
    // generateViewId gives each button a distinct id, so the RadioGroup can track which one is
    // checked.
    private fun addType(classId: Int, name: String?) {
        vb.rgType.addView(RadioButton(this).apply {
            id = View.generateViewId()
            tag = classId
            text = name
            textSize = 14f
        }, RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT))
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            vb.tvProgress.id -> {
                startActivity(Intent(this, EnterPlatformPersonalSuccessActivity::class.java).apply {
                    // Passing special without audit_id makes the status page ask the view model
                    // with a null id.
                    putExtra("special", "special")
                })
            }
            vb.tvSubmit.id -> {
                val checked = vb.rgType.findViewById<RadioButton>(vb.rgType.checkedRadioButtonId)
                // Types that have their own form navigate away as soon as they are checked, so a
                // type reaching submit is 0 or another class without a form; no selection gives
                // null.
                val type = checked?.tag as? Int
                val name = vb.etName.text.toString().trim()
                val contact = vb.etContact.text.toString().trim()
                val phone = vb.etPhone.text.toString().trim()
                // Checks run in order and stop at the first failure, so only one toast shows;
                // settledApply runs only when all of them pass.
                when {
                    type == null -> toast("请选择入驻类型")
                    name.isEmpty() -> toast(if (type == 0) "请输入姓名" else "请输入企业名称")
                    contact.isEmpty() -> toast("请输入联系人")
                    !phone.isPhoneRegex() -> toast("请输入正确的手机号")
                    else -> mViewModel.settledApply(type, name, contact, phone)
                }
            }
        }
    }
}
