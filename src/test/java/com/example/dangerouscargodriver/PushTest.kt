/*
 * Checks that tapping a push notification opens whatever its JSON extras name: an in-app post when
 * native_or_web is 1, or a web page when it is 2. The first test drives pushes while the app
 * already shows MainActivity. The second test sends one before the app is launched. Both go
 * through push(), which hands an intent to VsijiService and then fires the newest posted
 * notification's content intent as the tap. Each in-app case waits for both the right screen and
 * the post's title, so a screen that opens without its data fails the check.
 */
package com.example.dangerouscargodriver

import android.app.NotificationManager
import android.content.Intent
import android.webkit.WebView
import cn.jpush.android.service.JCommonService
import com.example.dangerouscargodriver.jpush.VsijiService
import com.example.dangerouscargodriver.ui.MainActivity
import com.example.dangerouscargodriver.ui.activity.WebActivity
import com.example.dangerouscargodriver.ui.fragment.home.InteractionDetailsActivity
import com.example.dangerouscargodriver.utils.SPUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Push notifications (J4): a tapped notification opens what its extras name, a post in the app or a web page. */
@RunWith(RobolectricTestRunner::class)
class PushTest {
    private val server = AppRun.server()

    @After
    fun stop() = server.stop()

    @Test
    fun aTappedNotificationOpensThePostOrTheWebPageItNames() {
        SPUtil.put("isFirst", false)
        AppRun.launch()
        AppRun.until(30.0, "the main screen") { AppRun.current() is MainActivity }

        // native_url names the screen to open and value names the post, and the wait looks for
        // that post's heading.
        push("行业资讯", """{"native_or_web":1,"native_url":"go_InteractionDetailsActivity","value":1}""")
        AppRun.until(10.0, "the post") { AppRun.current() is InteractionDetailsActivity && "危险货物道路运输安全管理要点" in AppRun.texts() }
        // The post is closed so the next push starts from the main screen, and the wait confirms
        // that MainActivity is underneath.
        AppRun.current()!!.finish()
        AppRun.until(10.0, "the main screen") { AppRun.current() is MainActivity }

        // A web push's path has slashes in it; back from its page is the screen the user was on.
        push("运单通知", """{"native_or_web":2,"web_url":"webview/#/notice/detail?id=7","web_url_param":0}""")
        AppRun.until(10.0, "the web page") { AppRun.current() is WebActivity }
        // Robolectric's WebView shadow records the last loaded URL. The expected value is a base
        // address followed by web_url unchanged, with its slashes and its "#" fragment kept, when
        // web_url_param is 0.
        assertEquals("https://freight-portal.example/webview/#/notice/detail?id=7", shadowOf(AppRun.current()!!.findViewById<WebView>(R.id.web_view)).lastLoadedUrl)
        // Here the page is left through back, not finish, so the page's own back handling is what
        // must return to MainActivity.
        AppRun.current()!!.onBackPressed()
        AppRun.until(10.0, "the main screen") { AppRun.current() is MainActivity }
    }

    @Test
    fun aNotificationTappedWhileTheAppIsClosedOpensItOverTheMainScreen() {
        SPUtil.put("isFirst", false)
        // Nothing is launched in this test, so DialogX is initialised by hand on the Robolectric
        // application before the push opens screens.
        com.kongzue.dialogx.DialogX.init(RuntimeEnvironment.getApplication())
        push("行业资讯", """{"native_or_web":1,"native_url":"go_InteractionDetailsActivity","value":1}""")
        AppRun.until(20.0, "the post") { AppRun.current() is InteractionDetailsActivity && "危险货物道路运输安全管理要点" in AppRun.texts() }
        AppRun.current()!!.finish()
        // Finishing the post must reveal MainActivity, so the notification must have opened the
        // post over the main screen.
        AppRun.until(10.0, "the main screen") { AppRun.current() is MainActivity }
    }

    /** The push service hands a notification to the app's JPush service, and the user taps it. */
    private fun push(title: String, extras: String) {
        // The title doubles as the content text, and the JSON extras go under JCommonService's
        // extras key, which is where the service reads the routing from.
        val intent = Intent().putExtra(JCommonService.EXTRA_TITLE, title).putExtra(JCommonService.EXTRA_CONTENT, title)
            .putExtra(JCommonService.EXTRA_EXTRAS, extras)
        // create() then startCommand(0, 1) runs onCreate and onStartCommand with flags 0 and start
        // id 1, and this is what makes the service post its notification.
        Robolectric.buildService(VsijiService::class.java, intent).create().startCommand(0, 1)
        val manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager::class.java)
        // last() picks the notification this call just posted, even if an earlier push left one
        // behind.
        shadowOf(manager).allNotifications.last().contentIntent.send()
    }
}
