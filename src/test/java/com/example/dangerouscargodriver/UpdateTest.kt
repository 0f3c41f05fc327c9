package com.example.dangerouscargodriver

import android.content.Intent
import com.example.dangerouscargodriver.ui.MainActivity
import com.example.dangerouscargodriver.utils.SPUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * J2: when app init names a newer version than the installed one, the main screen shows the update dialog with it;
 * 立即更新 downloads the package, and the package installer is started with it.
 */
@RunWith(RobolectricTestRunner::class)
class UpdateTest {
    private val server = AppRun.server()

    @After
    fun stop() = server.stop()

    @Test
    fun newerVersionShowsTheUpdateDialog() {
        // The seeded version_code is what must exceed the installed one; the dialog shows
        // version_name, hence "V1.1" below.
        val version = server.store().seedObject("app_version")
        version.addProperty("version_code", 2)
        version.addProperty("version_name", "1.1")
        server.store().putSeed("app_version", version)
        // Set before launch, so the app starts with the first-run flag already off.
        SPUtil.put("isFirst", false)

        AppRun.launch()
        AppRun.until(30.0, "the main screen") { AppRun.current() is MainActivity }
        AppRun.until(10.0, "the update dialog") { AppRun.texts().any { it.contains("V1.1") } }

        AppRun.click("立即更新")
        AppRun.until(20.0, "the download") { "立即安装" in AppRun.texts() }
        // The installer is started for a result; the !! fails here if nothing was started.
        val install = shadowOf(AppRun.current()).peekNextStartedActivityForResult()!!.intent
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
    }
}
