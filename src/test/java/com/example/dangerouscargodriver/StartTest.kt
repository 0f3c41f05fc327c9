package com.example.dangerouscargodriver

import com.example.dangerouscargodriver.ui.MainActivity
import com.example.dangerouscargodriver.ui.activity.advertising.AdvertisingActivity
import com.example.dangerouscargodriver.utils.SPUtil
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J1: a later start shows the backend's ad, then the main screen with its tabs, on the home tab's quick links; the work tab asks a guest to log in. */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    private val server = AppRun.server()

    @After
    fun stop() = server.stop()

    @Test
    fun laterStartShowsTheAdThenTheMainScreen() {
        SPUtil.put("isFirst", false)
        AppRun.launch()
        AppRun.until(10.0, "the ad page") { AppRun.current() is AdvertisingActivity }
        assertTrue(AppRun.texts().any { it.endsWith("跳过") })

        AppRun.until(20.0, "the main screen") { AppRun.current() is MainActivity }
        AppRun.until(10.0, "the home tab's quick links") { "物流" in AppRun.texts() }
        val texts = AppRun.texts()
        assertTrue(texts.containsAll(listOf("工作", "首页", "我的")))

        // The work tab asks a guest to log in.
        AppRun.current()!!.findViewById<android.view.View>(R.id.rb_main_chat).performClick()
        AppRun.until(10.0, "the work tab's login prompt") {
            (AppRun.current() as MainActivity).supportFragmentManager.findFragmentByTag("NotLoggedInDialog") != null
        }
    }
}
