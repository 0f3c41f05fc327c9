/*
 * Logs in, goes to the mine tab and scrolls to its help centre. It opens a guide and checks the
 * address its web view loaded, then walks from the settings to the about page and the user
 * agreement. It finishes those screens to get back to the settings and logs out, checking the
 * toast and that the login state is gone.
 */
package com.example.dangerouscargodriver

import android.webkit.WebView
import com.example.dangerouscargodriver.entry.controller.AuthController
import com.example.dangerouscargodriver.ui.MainActivity
import com.example.dangerouscargodriver.ui.activity.about.AboutUsActivity
import com.example.dangerouscargodriver.ui.activity.log_in.LogInActivity
import com.example.dangerouscargodriver.ui.activity.set_up.SetupActivity
import com.example.dangerouscargodriver.ui.activity.set_up.UserGuideActivity
import com.example.dangerouscargodriver.ui.activity.web.HtmlTextActivity
import com.example.dangerouscargodriver.ui.html.InvoiceActivity
import com.example.dangerouscargodriver.utils.SPUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** J39: the user guide opens a guide's page; the settings' about page shows the user agreement; logging out. */
@RunWith(RobolectricTestRunner::class)
class HelpSettingsTest {
    private val server = AppRun.server()

    @After
    fun stop() = server.stop()

    @Test
    fun aGuideOpensItsPageTheAboutPageShowsTheAgreementAndTheUserLogsOut() {
        SPUtil.put("isFirst", false)
        AppRun.launch()
        AppRun.until(30.0, "the main screen") { AppRun.current() is MainActivity }
        AppRun.login(server, "13900000031")
        // rb_home opens the mine tab, recognised by its 我的钱包 entry.
        AppRun.clickId(R.id.rb_home)
        AppRun.until(10.0, "the mine tab") { "我的钱包" in AppRun.texts() }
        // The help centre sits lower on the mine tab; scrolling down makes 使用指南 appear.
        AppRun.scrollDown()
        AppRun.until(10.0, "the help centre") { "使用指南" in AppRun.texts() }

        // A guide's relative address opens on the web pages' host.
        AppRun.click("使用指南")
        AppRun.until(10.0, "the guides") { AppRun.current() is UserGuideActivity && "如何发布货源" in AppRun.texts() }
        AppRun.click("如何发布货源")
        AppRun.until(10.0, "the guide's page") { AppRun.current() is InvoiceActivity }
        // Robolectric's shadow of the WebView records the last URL it was asked to load, which is
        // compared with the guide's full address.
        val web = AppRun.current()!!.findViewById<WebView>(R.id.web_view)
        assertEquals("https://cargo-portal.example/jump_url/user_guide?id=1", shadowOf(web).lastLoadedUrl)

        AppRun.backToMain()
        AppRun.click("个人设置")
        AppRun.until(10.0, "the settings") { AppRun.current() is SetupActivity && "关于我们" in AppRun.texts() }
        AppRun.click("关于我们")
        AppRun.until(10.0, "the about page") { AppRun.current() is AboutUsActivity }
        AppRun.click("用户协议")
        AppRun.until(10.0, "the agreement") {
            AppRun.current() is HtmlTextActivity && AppRun.texts().any { it.contains("欢迎使用本平台") }
        }

        // Two finishes close the agreement and then the about page, leaving the settings on top.
        AppRun.current()!!.finish()
        AppRun.current()!!.finish()
        AppRun.until(10.0, "the settings") { AppRun.current() is SetupActivity }
        AppRun.click("退出登录")
        AppRun.until(10.0, "the login screen") { AppRun.current() is LogInActivity }
        // showedToast checks every toast shown so far, not only the latest.
        assertTrue(ShadowToast.showedToast("已退出登录"))
        // After logging out, checkLogin reports no login.
        assertFalse(AuthController.Instance().checkLogin())
    }
}
