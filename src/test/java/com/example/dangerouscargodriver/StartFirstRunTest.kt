/*
 * Launches the app with no stored start flag against a stub server, then waits for the welcome
 * screen's fragment tagged PrivacyDialog and checks its policy text. It taps the dialog's agree
 * view and polls until the guide activity is current.
 */
package com.example.dangerouscargodriver

import android.widget.TextView
import com.example.dangerouscargodriver.ui.WelcomeActivity
import com.example.dangerouscargodriver.ui.activity.guide.GuideActivity
import com.example.dangerouscargodriver.ui.dialog.PrivacyDialog
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J1: a first install asks for privacy consent; agreeing goes on with the start, and the first run reaches the guide. */
@RunWith(RobolectricTestRunner::class)
class StartFirstRunTest {
    /**
     * Created per test instance and stopped in the After method.
     */
    private val server = AppRun.server()

    @After
    fun stop() = server.stop()

    @Test
    fun firstInstallAsksConsentThenShowsTheGuide() {
        val welcome = AppRun.launch() as WelcomeActivity
        AppRun.until(10.0, "the privacy dialog") { welcome.supportFragmentManager.findFragmentByTag("PrivacyDialog") != null }
        // Looked up again after the wait, because until only reports the condition.
        val dialog = welcome.supportFragmentManager.findFragmentByTag("PrivacyDialog") as PrivacyDialog
        assertTrue(AppRun.texts(welcome).any { it.contains("隐私政策") })

        // The agree view lives in the dialog's own window, not in the activity's views.
        dialog.requireDialog().findViewById<TextView>(R.id.tv_agree).performClick()
        AppRun.until(20.0, "the first-run guide") { AppRun.current() is GuideActivity }
    }
}
