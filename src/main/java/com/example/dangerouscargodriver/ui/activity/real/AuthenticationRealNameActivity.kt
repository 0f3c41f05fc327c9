/*
 * Handles real-name verification. initView shows the certified view at once when the shared user
 * already has a real name; otherwise the form is checked locally and sent through realNameAuth. On
 * success the observer writes the returned name into the shared user and asks the personal page to
 * refresh. It then either finishes or swaps the form for the certified rows.
 */
package com.example.dangerouscargodriver.ui.activity.real

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import com.example.dangerouscargodriver.appViewModel
import com.example.dangerouscargodriver.base.activity.BaseAmazingActivity
import com.example.dangerouscargodriver.databinding.ActivityAuthenticationRealNameBinding
import com.example.dangerouscargodriver.databinding.ItemPagesRowBinding
import com.example.dangerouscargodriver.eventViewModel
import com.example.dangerouscargodriver.ext.gone
import com.example.dangerouscargodriver.ext.toast
import com.example.dangerouscargodriver.ext.visible
import com.example.dangerouscargodriver.utils.dlcIsNotEmpty
import com.example.dangerouscargodriver.viewmodel.AuthenticationRealNameViewModel

/**
 * 实名认证：填写姓名和身份证号提交；已认证时显示认证信息。
 * ShutDown 为 true 时（从钱包等处打开）认证成功后关闭本页回到来处。
 */
class AuthenticationRealNameActivity :
    BaseAmazingActivity<ActivityAuthenticationRealNameBinding, AuthenticationRealNameViewModel>({
        ActivityAuthenticationRealNameBinding.inflate(it)
    }) {

    override fun initView(savedInstanceState: Bundle?) {
        vb.title.headTitle.text = "实名认证"
        vb.title.ibBack.setOnClickListener { finish() }
        val base = appViewModel.mUserInfo.value?.baseInfo
        // A non-empty realName is treated as already certified, and the phone shown is the user's
        // phoneDispose value.
        if (base?.realName.dlcIsNotEmpty()) showCertified(base?.realName, base?.phoneDispose)
    }

    override fun initData() {
    }

    override fun initListener() {
        setOnClick(vb.tvSubmit)
    }

    override fun createObserver() {
        mViewModel.realNameLiveData.observe(this) { base ->
            toast("认证成功")
            //本地的用户信息同步实名
            appViewModel.mUserInfo.value?.let { user ->
                user.baseInfo.realName = base.realName
                appViewModel.mUserInfo.value = user
            }
            eventViewModel.refreshIndividualFragment.value = true
            // When ShutDown is absent it defaults to false, so the page stays open and shows the
            // certified rows.
            if (intent.getBooleanExtra("ShutDown", false)) {
                finish()
            } else {
                showCertified(base.realName, base.phoneDispose)
            }
        }
    }

    private fun showCertified(realName: String?, phone: String?) {
        // Hides the form and rebuilds the rows from scratch, so calling it twice does not
        // duplicate rows.
        vb.llForm.gone()
        vb.llInfo.visible()
        vb.tvTip.text = "您已完成实名认证"
        vb.llInfo.removeAllViews()
        vb.llInfo.addRow("真实姓名", realName)
        vb.llInfo.addRow("手机号", phone)
        vb.llInfo.addRow("认证状态", "已认证")
    }

    override fun onClick(v: View?) {
        if (v?.id == vb.tvSubmit.id) {
            val name = vb.etName.text.toString().trim()
            val idCard = vb.etIdcard.text.toString().trim()
            when {
                // Names shorter than two characters after trimming are refused.
                name.length < 2 -> toast("请输入真实姓名")
                // matches needs the whole string: 17 digits then a digit or X/x, 18 characters in
                // all. Seventeen digits followed by X pass, while a 15-digit number or inner
                // spaces fail.
                !Regex("\\d{17}[\\dXx]").matches(idCard) -> toast("请输入正确的身份证号")
                else -> mViewModel.realNameAuth(name, idCard)
            }
        }
    }

    private fun LinearLayout.addRow(title: String, content: String?) {
        val row = ItemPagesRowBinding.inflate(layoutInflater, this, false)
        row.tvTitle.text = title
        row.tvContent.text = if (content.dlcIsNotEmpty()) content else "-"
        addView(row.root)
    }
}
