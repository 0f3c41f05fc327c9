/*
 * Builds the personal settings menu as rows inside llInfo and handles logout. The rows are rebuilt
 * in onResume from the current login state and the cached user's realName. Clicking tvLogout calls
 * SetupViewModel.logout. When logoutLiveData posts true, the token, stored user info and shared
 * user state are cleared and other screens are flagged to refresh. The app then restarts at
 * LogInActivity in a fresh task.
 */
package com.example.dangerouscargodriver.ui.activity.set_up

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import com.example.dangerouscargodriver.appViewModel
import com.example.dangerouscargodriver.base.activity.BaseAmazingActivity
import com.example.dangerouscargodriver.bean.UserInfo
import com.example.dangerouscargodriver.controller.UserInfoController
import com.example.dangerouscargodriver.databinding.ActivitySetupBinding
import com.example.dangerouscargodriver.databinding.ItemPagesRowBinding
import com.example.dangerouscargodriver.entry.controller.AuthController
import com.example.dangerouscargodriver.eventViewModel
import com.example.dangerouscargodriver.ext.toast
import com.example.dangerouscargodriver.ext.visibleOrGone
import com.example.dangerouscargodriver.ui.activity.about.AboutUsActivity
import com.example.dangerouscargodriver.ui.activity.log_in.LogInActivity
import com.example.dangerouscargodriver.ui.activity.log_in.ShowHtmlActivity
import com.example.dangerouscargodriver.ui.activity.real.AuthenticationRealNameActivity
import com.example.dangerouscargodriver.ui.activity.real.UserInfoActivity
import com.example.dangerouscargodriver.utils.VersionUtils
import com.example.dangerouscargodriver.viewmodel.SetupViewModel

/**
 * 个人设置：个人信息、实名认证、用户服务协议、隐私政策、当前版本、关于我们，退出登录。
 */
class SetupActivity : BaseAmazingActivity<ActivitySetupBinding, SetupViewModel>({
    ActivitySetupBinding.inflate(it)
}) {

    override fun initView(savedInstanceState: Bundle?) {
        vb.title.headTitle.text = "个人设置"
        vb.title.ibBack.setOnClickListener { finish() }
    }

    override fun onResume() {
        super.onResume()
        // Rendering here rather than in initView picks up login or verification changes made on
        // pages opened from this screen.
        renderRows()
    }

    private fun renderRows() {
        val login = AuthController.Instance().checkLogin()
        val realName = appViewModel.mUserInfo.value?.baseInfo?.realName
        // Rows are cleared first because onResume runs on every return to this page. Without this,
        // each resume would append another full set.
        vb.llInfo.removeAllViews()
        // A logged-out user sees only the agreement, privacy, version and about rows, and the
        // logout button is hidden to match.
        if (login) {
            vb.llInfo.addRow("个人信息", "") { startActivity(Intent(this, UserInfoActivity::class.java)) }
            // Any non-empty realName counts as verified. A null or empty value shows "未认证".
            vb.llInfo.addRow("实名认证", if (realName.isNullOrEmpty()) "未认证" else "已认证") {
                startActivity(Intent(this, AuthenticationRealNameActivity::class.java))
            }
        }
        vb.llInfo.addRow("用户服务协议", "") {
            // The "type" extra tells ShowHtmlActivity which document to show: "2" for the user
            // agreement here and "1" for the privacy policy below.
            startActivity(Intent(this, ShowHtmlActivity::class.java).putExtra("type", "2"))
        }
        vb.llInfo.addRow("隐私政策", "") {
            startActivity(Intent(this, ShowHtmlActivity::class.java).putExtra("type", "1"))
        }
        // A null click makes this row not clickable and leaves out the trailing arrow, so only the
        // version text shows.
        vb.llInfo.addRow("当前版本", "V${VersionUtils.getVersion(this)}", null)
        vb.llInfo.addRow("关于我们", "") { startActivity(Intent(this, AboutUsActivity::class.java)) }
        vb.tvLogout.visibleOrGone(login)
    }

    override fun initData() {
    }

    override fun initListener() {
        setOnClick(vb.tvLogout)
    }

    override fun createObserver() {
        mViewModel.logoutLiveData.observe(this) {
            // A false result is ignored, and the user stays logged in.
            if (!it) return@observe
            toast("已退出登录")
            AuthController.Instance().setToken(null)
            UserInfoController.clearUserInfo()
            // 页面拿到的用户换成空的（没有角色），不再按上一个用户发请求
            appViewModel.mUserInfo.value = UserInfo()
            // These event values let screens that observe them update after logout.
            eventViewModel.mLogInStatusEvent.value = false
            eventViewModel.refreshIndividualFragment.value = true
            eventViewModel.refreshWorkFragment.value = true
            //退出后回到登录页，清空页面栈
            startActivity(Intent(this, LogInActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            })
            finish()
        }
    }

    override fun onClick(v: View?) {
        if (v?.id == vb.tvLogout.id) mViewModel.logout()
    }

    // Appends one row inflated with its parent but not attached, so the row gets this
    // LinearLayout's layout params before addView. With a click the content gains two spaces and
    // an arrow, for example "已认证" becomes "已认证  >", and the whole row becomes clickable.
    private fun LinearLayout.addRow(title: String, content: String?, click: ((View) -> Unit)?) {
        val row = ItemPagesRowBinding.inflate(layoutInflater, this, false)
        row.tvTitle.text = title
        row.tvContent.text = if (click != null) "$content  >" else content
        click?.let { row.root.setOnClickListener(it) }
        addView(row.root)
    }
}
