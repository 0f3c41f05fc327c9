/*
 * Shows the current user's profile. Each resume asks the view model for the profile. render pushes
 * the result into the shared user info and rebuilds the row list. An error shows its message, or a
 * login prompt when the message is null. Only the real-name row reacts to taps, and only while the
 * user is not certified.
 */
package com.example.dangerouscargodriver.ui.activity.real

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import com.bumptech.glide.Glide
import com.example.dangerouscargodriver.appViewModel
import com.example.dangerouscargodriver.base.activity.BaseAmazingActivity
import com.example.dangerouscargodriver.bean.UserInfo
import com.example.dangerouscargodriver.databinding.ActivityUserInfoBinding
import com.example.dangerouscargodriver.databinding.ItemPagesRowBinding
import com.example.dangerouscargodriver.ext.gone
import com.example.dangerouscargodriver.ext.visible
import com.example.dangerouscargodriver.utils.dlcIsNotEmpty
import com.example.dangerouscargodriver.viewmodel.UserInfoViewModel

/**
 * 个人信息：手机号、实名、账号类型、所在企业与角色、入驻状态；未实名时点实名一行去认证。
 */
class UserInfoActivity : BaseAmazingActivity<ActivityUserInfoBinding, UserInfoViewModel>({
    ActivityUserInfoBinding.inflate(it)
}) {

    override fun initView(savedInstanceState: Bundle?) {
        vb.title.headTitle.text = "个人信息"
        vb.title.ibBack.setOnClickListener { finish() }
    }

    override fun initData() {
    }

    override fun onResume() {
        super.onResume()
        //从实名认证返回后刷新
        mViewModel.userProfile()
    }

    override fun initListener() {
    }

    override fun createObserver() {
        mViewModel.userInfoLiveData.observe(this) { render(it) }
        mViewModel.errorLiveData.observe(this) {
            vb.tvEmpty.visible()
            vb.tvEmpty.text = it ?: "请先登录"
        }
    }

    private fun render(user: UserInfo) {
        vb.tvEmpty.gone()
        //同步到全局的用户信息
        appViewModel.mUserInfo.value = user
        val base = user.baseInfo
        // Falls back to the masked phone when the user has no name.
        vb.tvName.text = user.name ?: base.phoneDispose
        // Without a head picture the avatar view is hidden.
        if (base.headPic.dlcIsNotEmpty()) Glide.with(this).load(base.headPic).into(vb.ivHead) else vb.ivHead.gone()
        vb.llInfo.removeAllViews()
        vb.llInfo.addRow("手机号", base.phoneDispose, null)
        // The click handler is attached to this row in every case, but it starts verification only
        // when certificationState is false.
        vb.llInfo.addRow("实名认证", if (base.certificationState) "${base.realName}（已认证）" else "未认证，去认证") {
            if (!base.certificationState) startActivity(Intent(this, AuthenticationRealNameActivity::class.java))
        }
        // accountType "1" reads as a personal user; any other value, including null, reads as a
        // company employee.
        vb.llInfo.addRow("账号类型", if (user.roleInfo.accountType == "1") "个人用户" else "企业员工", null)
        vb.llInfo.addRow("所在企业", user.roleInfo.company.companyName, null)
        vb.llInfo.addRow("角色", user.roleInfo.roleNameParenthesis ?: user.roleInfo.staff_name, null)
        // auditStatus strings "1" to "3" map to under review, entered and rejected; a null settled
        // object or any other value shows not entered.
        vb.llInfo.addRow("入驻状态", when (user.settled?.auditStatus) {
            "1" -> "审核中"
            "2" -> "已入驻"
            "3" -> "未通过"
            else -> "未入驻"
        }, null)
    }

    override fun onClick(v: View?) {
    }

    private fun LinearLayout.addRow(title: String, content: String?, click: ((View) -> Unit)?) {
        val row = ItemPagesRowBinding.inflate(layoutInflater, this, false)
        row.tvTitle.text = title
        row.tvContent.text = if (content.dlcIsNotEmpty()) content else "-"
        // Rows given a null click get no listener.
        click?.let { row.root.setOnClickListener(it) }
        addView(row.root)
    }
}
