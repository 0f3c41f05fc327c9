/*
 * Walks a logged-in user from the mine tab into real-name certification. The user submits once
 * with only a name, which must be refused with the screen's toast. The user then submits with an
 * ID number, sees the certified view, and returns to the mine tab, which must now show the saved
 * name.
 */
package com.example.dangerouscargodriver

import com.example.dangerouscargodriver.ui.MainActivity
import com.example.dangerouscargodriver.ui.activity.real.AuthenticationRealNameActivity
import com.example.dangerouscargodriver.utils.SPUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** J17: a new user's real name is saved from the mine tab, which then shows it; an empty ID number gets the screen's message. */
@RunWith(RobolectricTestRunner::class)
class RealNameTest {
    private val server = AppRun.server()

    @After
    fun stop() = server.stop()

    @Test
    fun theRealNameIsSavedAndTheMineTabShowsIt() {
        SPUtil.put("isFirst", false)
        AppRun.launch()
        AppRun.until(30.0, "the main screen") { AppRun.current() is MainActivity }
        AppRun.login(server, "13900000021")
        AppRun.click("我的")
        AppRun.until(10.0, "the mine tab") { "13900000021" in AppRun.texts() }
        AppRun.current()!!.findViewById<android.view.View>(R.id.iv_authentication).performClick()
        AppRun.until(10.0, "the real-name screen") { AppRun.current() is AuthenticationRealNameActivity }

        AppRun.type(R.id.et_name, "张三丰")
        AppRun.click("提交认证")
        // The toast is read straight after the click with no wait, so the refusal must happen on
        // the screen itself, before any request.
        assertEquals("请输入正确的身份证号", ShadowToast.getTextOfLatestToast())

        AppRun.type(R.id.et_idcard, "11010519491231002X")
        AppRun.click("提交认证")
        // The certified view masks the phone number, keeping the first three and last four digits,
        // so 13900000021 shows as 139****0021.
        AppRun.until(10.0, "the certified info") { "您已完成实名认证" in AppRun.texts() && "139****0021" in AppRun.texts() }
        AppRun.current()!!.finish()
        // Only after the real-name screen is finished must the mine tab show 张三丰.
        AppRun.until(10.0, "the mine tab with the name") { AppRun.current() is MainActivity && "张三丰" in AppRun.texts() }
    }
}
