package com.example.dangerouscargodriver

import android.view.View
import com.example.dangerouscargodriver.ui.MainActivity
import com.example.dangerouscargodriver.ui.activity.advertising.AdvertisingActivity
import com.example.dangerouscargodriver.ui.fragment.home.InteractionDetailsActivity
import com.example.dangerouscargodriver.ui.fragment.home.MallDetailsActivity
import com.example.dangerouscargodriver.utils.SPUtil
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * J1: a later start shows the backend's ad, then the main screen with its tabs, on the home tab's quick links, and the
 * popup ad, which opens its article; the work tab asks a guest to log in. The next start's ad opens its mall item.
 */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    private val server = AppRun.server()

    @After
    fun stop() = server.stop()

    @Test
    fun laterStartShowsTheAdThenTheMainScreen() {
        // With isFirst false the start goes through the ad and not through the privacy dialog and
        // guide.
        SPUtil.put("isFirst", false)
        AppRun.launch()
        AppRun.until(10.0, "the ad page") { AppRun.current() is AdvertisingActivity }
        // Only the end of the skip text is fixed, so the check is endsWith.
        assertTrue(AppRun.texts().any { it.endsWith("跳过") })

        // The ad gives way to the main screen by itself, with no tap on skip.
        AppRun.until(20.0, "the main screen") { AppRun.current() is MainActivity }
        AppRun.until(10.0, "the home tab's quick links") { "物流" in AppRun.texts() }
        val texts = AppRun.texts()
        assertTrue(texts.containsAll(listOf("工作", "首页", "我的")))

        // The popup ad opens its target, an article of the feed.
        AppRun.until(10.0, "the popup ad") { AppRun.current()!!.findViewById<View>(R.id.iv_image)?.isShown == true }
        AppRun.clickId(R.id.iv_image)
        AppRun.until(10.0, "the ad's article") { AppRun.current() is InteractionDetailsActivity && "危险货物道路运输安全管理要点" in AppRun.texts() }
        AppRun.backToMain()

        // The work tab asks a guest to log in.
        AppRun.current()!!.findViewById<android.view.View>(R.id.rb_main_chat).performClick()
        AppRun.until(10.0, "the work tab's login prompt") {
            (AppRun.current() as MainActivity).supportFragmentManager.findFragmentByTag("NotLoggedInDialog") != null
        }

        // The next start shows the other ad, whose tap opens a mall item.
        AppRun.launch()
        AppRun.until(10.0, "the other ad") { AppRun.current() is AdvertisingActivity }
        AppRun.clickId(R.id.iv_image)
        AppRun.until(10.0, "the ad's mall item") { AppRun.current() is MallDetailsActivity && "危险品车辆反光标志牌" in AppRun.texts() }
    }
}
