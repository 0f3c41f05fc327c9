package com.example.dangerouscargodriver

import android.content.ContextWrapper
import android.os.Bundle
import android.view.View
import com.example.dangerouscargodriver.entry.controller.AuthController
import com.example.dangerouscargodriver.ui.MainActivity
import com.example.dangerouscargodriver.ui.activity.log_in.BindingPhoneActivity
import com.example.dangerouscargodriver.ui.activity.log_in.LogInActivity
import com.example.dangerouscargodriver.ui.activity.log_in.PhoneLogInActivity
import com.example.dangerouscargodriver.utils.SPUtil
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.tencent.mm.opensdk.channel.MMessageActV2
import com.tencent.mm.opensdk.modelmsg.SendAuth
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import stubserver.UserApi

/** Logging in (J3): by phone with the picture check and the SMS code, by WeChat with a phone bound once, and out again when the server refuses the token. */
@RunWith(RobolectricTestRunner::class)
class LoginTest {
    private val server = AppRun.server()

    @After
    fun stop() = server.stop()

    @Test
    fun aNewUserLogsInByPhoneAndBothTabsShowThem() {
        openLogin()
        AppRun.clickId(R.id.linPhone)
        // The agreement is not ticked yet: the dialog asks for it first.
        AppRun.until(10.0, "the agreement") { "同意并登录" in AppRun.texts() }
        AppRun.click("同意并登录")
        AppRun.until(10.0, "the phone login") { AppRun.current() is PhoneLogInActivity }
        AppRun.click("获取验证码")
        assertEquals("手机号码不能为空", ShadowToast.getTextOfLatestToast())

        AppRun.type(R.id.etUserId, "13900000041")
        AppRun.click("获取验证码")
        AppRun.until(10.0, "the picture check") { AppRun.texts().any { it.endsWith("= ?") } }
        AppRun.type(R.id.et_answer, "99")
        AppRun.click("确定")
        AppRun.until(10.0, "the wrong answer refused") { ShadowToast.getTextOfLatestToast() == "验证码错误" }
        assertEquals(null, UserApi.lastSmsCode(server.store(), "13900000041"))
        answerPictureCheck()
        AppRun.until(10.0, "the code sent") { ShadowToast.getTextOfLatestToast() == "获取验证码成功" }
        val code = UserApi.lastSmsCode(server.store(), "13900000041")!!
        AppRun.type(R.id.etCode, if (code == "000000") "111111" else "000000")
        AppRun.click("登录")
        AppRun.until(10.0, "the wrong code refused") { ShadowToast.getTextOfLatestToast() == "验证码错误或已失效" }
        AppRun.type(R.id.etCode, code)
        AppRun.click("登录")
        AppRun.until(20.0, "the work tab, logged in") { AppRun.current() is MainActivity && "13900000041" in AppRun.texts() }
        AppRun.clickId(R.id.rb_home)
        AppRun.until(10.0, "the mine tab, logged in") { "139****0041" in AppRun.texts() }
    }

    @Test
    fun aWeChatSignInBindsAPhoneOnceAndLaterLogsInDirectly() {
        openLogin()
        AppRun.clickId(R.id.linWeixin)
        AppRun.click("同意并登录")
        assertEquals("您的设备未安装微信客户端", ShadowToast.getTextOfLatestToast())
        weChatSignsIn("wx-openid-42")
        AppRun.until(10.0, "the phone binding") { AppRun.current() is BindingPhoneActivity }
        AppRun.type(R.id.etUserId, "13900000042")
        AppRun.click("获取验证码")
        AppRun.until(10.0, "the code sent") { UserApi.lastSmsCode(server.store(), "13900000042") != null }
        AppRun.type(R.id.etCode, UserApi.lastSmsCode(server.store(), "13900000042"))
        AppRun.click("绑定并登录")
        AppRun.until(20.0, "the work tab, logged in") { AppRun.current() is MainActivity && "13900000042" in AppRun.texts() }

        // Signed out, the same WeChat account signs in again without binding.
        AppRun.logout()
        weChatSignsIn("wx-openid-42")
        AppRun.until(20.0, "the work tab, logged in") { AppRun.current() is MainActivity && "13900000042" in AppRun.texts() }
    }

    @Test
    fun aTokenTheServerRefusesSendsTheUserToLogIn() {
        SPUtil.put("isFirst", false)
        AppRun.launch()
        AppRun.until(30.0, "the main screen") { AppRun.current() is MainActivity }
        AppRun.login(server, "13900000043")
        // the login's loads are done first: an app-level one refused only clears the token, and the layout takes no
        // refresh while the login's one still runs or closes
        AppRun.until(10.0, "the app's loads") { AppRun.idle() }
        server.store().revoke(AuthController.Instance().token)
        AppRun.current()!!.findViewById<SmartRefreshLayout>(R.id.smr_work).autoRefresh()
        // the refresh's other refused answers come in too; the user info's clears the token
        AppRun.until(10.0, "the login screen, the token gone") { AppRun.current() is LogInActivity && !AuthController.Instance().checkLogin() }
        assertEquals("登录失效", ShadowToast.getTextOfLatestToast())
    }

    /** From the app's start, the work tab's login prompt opens the login screen. */
    private fun openLogin() {
        SPUtil.put("isFirst", false)
        AppRun.launch()
        AppRun.until(30.0, "the main screen") { AppRun.current() is MainActivity }
        AppRun.current()!!.findViewById<View>(R.id.rb_main_chat).performClick()
        AppRun.until(10.0, "the login prompt") { "您还未登录" in AppRun.texts() }
        AppRun.click("去登录")
        AppRun.until(10.0, "the login screen") { AppRun.current() is LogInActivity }
    }

    private fun answerPictureCheck() {
        val (a, b) = Regex("(\\d+) \\+ (\\d+)").find(AppRun.texts().first { it.endsWith("= ?") })!!.destructured
        AppRun.type(R.id.et_answer, (a.toInt() + b.toInt()).toString())
        AppRun.click("确定")
    }

    /** WeChat answers the app's sign-in request, as the WeChat app does: the app's WXEntryActivity gets the authorization (its code names the account here). */
    private fun weChatSignsIn(code: String) {
        val app = RuntimeEnvironment.getApplication()
        val weChat = object : ContextWrapper(app) {
            override fun getPackageName() = "com.tencent.mm"
        }
        val answer = Bundle()
        SendAuth.Resp().apply {
            this.code = code
            state = "wechat_sdk_demo"
            errCode = 0
        }.toBundle(answer)
        answer.putString("wx_token_key", "com.tencent.mm.openapi.token")
        MMessageActV2.send(weChat, MMessageActV2.Args().apply {
            targetPkgName = app.packageName
            targetClassName = app.packageName + ".wxapi.WXEntryActivity"
            content = "weixin://sendresp?appid=" + System.getProperty("wx.app.id", "wx_app_id")
            bundle = answer
            launchMode = 0
        })
    }
}
