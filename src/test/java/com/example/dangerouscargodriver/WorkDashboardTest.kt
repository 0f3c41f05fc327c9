/*
 * Publishes a cargo and a truck source as one company user, logs out, then gives the device a
 * position and location permission and logs in as a second phone number. That user's work tab
 * should count what waits nearby. The test follows the nearby lists into the cargo and truck
 * source details. It then clears the position to show that the truck list comes up without the
 * truck. Last, it checks that the scan screen refuses a code that is not a link and opens a link
 * in WebActivity. The location map drives setting, mid-test clearing and the After cleanup.
 */
package com.example.dangerouscargodriver

import android.Manifest
import com.example.dangerouscargodriver.ui.MainActivity
import com.example.dangerouscargodriver.ui.activity.WebActivity
import com.example.dangerouscargodriver.ui.activity.order_now.ResourceDetailActivity
import com.example.dangerouscargodriver.ui.activity.recommended.RecommendedActivity
import com.example.dangerouscargodriver.ui.activity.scan.QRCodeScanActivity
import com.example.dangerouscargodriver.ui.activity.truck.TruckSourceDetailsActivity
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * The work tab (J5) of a user in Nanjing: what waits nearby (a company's cargo and truck sources) leads
 * to the nearby lists and their details; the scan opens a scanned link.
 */
@RunWith(RobolectricTestRunner::class)
class WorkDashboardTest {
    private val server = AppRun.server()
    /**
     * Each key becomes a system property named amap.location.<key>, so a key added here is also
     * cleared on both paths.
     */
    private val location = mapOf("latitude" to "32.0488", "longitude" to "118.7977", "adCode" to "320102")

    @After
    fun stop() {
        // System properties outlive the test, so they are cleared here even when the test fails
        // midway.
        location.keys.forEach { System.clearProperty("amap.location.$it") }
        server.stop()
    }

    @Test
    fun whatWaitsNearbyOpensTheNearbyListsAndTheScanOpensALink() {
        AppRun.companyUser(server, "13900000091", "顺安危运有限公司")
        AppRun.publishPasted("南京市玄武区到济南市历下区 硫酸30吨 罐式 电议")
        AppRun.publishTruckSource()
        AppRun.logout()

        // Set after the publisher logs out and before the second login, so only the second user's
        // session starts with this position.
        location.forEach { (k, v) -> System.setProperty("amap.location.$k", v) }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        AppRun.phoneLogin(server, "13900000092")
        // A person's work tab has no company tools.
        assertTrue("人员管理" !in AppRun.texts())
        // Pulled twice in a row; the next line then polls for the count instead of asserting it
        // once.
        refreshWork()
        refreshWork()
        // A count of 1 matches the single cargo line the first user pasted.
        AppRun.until(10.0, "what waits nearby") { "附近有1条货源正在找车" in AppRun.texts() }

        AppRun.click("附近有1条货源正在找车")
        AppRun.until(10.0, "the cargo nearby") { AppRun.current() is RecommendedActivity && "硫酸 30吨 危险品罐式货车" in AppRun.texts() }
        AppRun.click("硫酸 30吨 危险品罐式货车")
        AppRun.until(10.0, "the cargo") { AppRun.current() is ResourceDetailActivity && "硫酸" in AppRun.texts() }
        AppRun.current()!!.finish()
        AppRun.until(10.0, "the nearby lists") { AppRun.current() is RecommendedActivity }
        AppRun.click("附近车源")
        // This summary line is the truck source from publishTruckSource.
        AppRun.until(10.0, "the trucks nearby") { "危险品厢式货车 | 30吨 | 腐蚀性物质" in AppRun.texts() }
        AppRun.click("危险品厢式货车 | 30吨 | 腐蚀性物质")
        AppRun.until(10.0, "the truck source") { AppRun.current() is TruckSourceDetailsActivity && "联系车主" in AppRun.texts() }
        AppRun.backToMain()

        // Without a location fix the trucks nearby are none.
        location.keys.forEach { System.clearProperty("amap.location.$it") }
        // Reopened after the properties are cleared, so the lists load again without a location
        // fix.
        AppRun.click("附近有1条货源正在找车")
        AppRun.until(10.0, "the nearby lists") { AppRun.current() is RecommendedActivity }
        AppRun.click("附近车源")
        // Waits for the app to go idle, not for a text, because the expected result is an absence.
        AppRun.until(10.0, "the trucks nearby loaded") { AppRun.idle() }
        // Checked only after idle, so a list still loading cannot pass by being empty.
        assertTrue(AppRun.current() is RecommendedActivity && "危险品厢式货车 | 30吨 | 腐蚀性物质" !in AppRun.texts())
        AppRun.backToMain()

        AppRun.clickId(R.id.iv_scan)
        AppRun.until(10.0, "the scan") { AppRun.current() is QRCodeScanActivity }
        // A plain code that is no link is refused with a toast, and the scan screen stays.
        AppRun.type(R.id.et_code, "GB-2021-0043")
        AppRun.click("确定")
        assertEquals("无法识别该二维码", ShadowToast.getTextOfLatestToast())
        AppRun.type(R.id.et_code, "https://cargo-portal.example/portal?co_id=1")
        AppRun.click("确定")
        AppRun.until(10.0, "the scanned page") { AppRun.current() is WebActivity }
    }

    /**
     * Needs the current activity to hold the smr_work layout, which means the work tab is showing.
     */
    private fun refreshWork() {
        AppRun.refresh(AppRun.current()!!.findViewById<SmartRefreshLayout>(R.id.smr_work))
    }
}
