/*
 * Fills in a logged-in user's entry form for a mall service provider, leaving out the business
 * licence picture, and submits it. The user chooses the provider type from 去入驻, types the company,
 * contact, phone and detailed address, and picks a region in three levels. Submitting must bring
 * the photo message, and the server's store must hold no row in settled_audits afterwards.
 */
package com.example.dangerouscargodriver

import android.view.View
import com.example.dangerouscargodriver.ui.MainActivity
import com.example.dangerouscargodriver.ui.activity.platform.service.ServiceProviderEnterActivity
import com.example.dangerouscargodriver.utils.SPUtil
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** J18's rules (on a tall screen, which shows the whole form): a service provider's entry form, filled in but without its business licence, is refused. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1500dp")
class ServiceProviderEntryTest {
    private val server = AppRun.server()

    @After
    fun stop() = server.stop()

    @Test
    fun aServiceProviderEntryNeedsItsBusinessLicence() {
        SPUtil.put("isFirst", false)
        AppRun.launch()
        AppRun.until(30.0, "the main screen") { AppRun.current() is MainActivity }
        AppRun.login(server, "13900000042")
        AppRun.click("去入驻")
        AppRun.until(10.0, "the entry choice") { "商城服务商" in AppRun.texts() }
        AppRun.click("商城服务商")
        AppRun.until(10.0, "the service provider form") { AppRun.current() is ServiceProviderEnterActivity && "服务商名称" in AppRun.texts() }
        AppRun.type(R.id.et_enterprise_name, "安达物流服务有限公司")
        AppRun.type(R.id.et_name, "赵六")
        AppRun.type(R.id.et_phone, "13900000042")
        // The address field opens a region picker. The loop picks province, city and district in
        // turn, waiting for each level's text before tapping it.
        AppRun.current()!!.findViewById<View>(R.id.tv_address).performClick()
        for (region in listOf("江苏省", "南京市", "玄武区")) {
            AppRun.until(10.0, region) { region in AppRun.texts() }
            AppRun.click(region)
        }
        AppRun.type(R.id.et_detailed_address, "玄武大道2号")
        AppRun.click("提交")
        // The check waits for the toast, not reading it at once, as the label names the backend's
        // answer.
        AppRun.until(10.0, "the backend's answer") { ShadowToast.getTextOfLatestToast() == "请上传证件照片" }
        // settled_audits must stay empty, so the refused submission saved nothing.
        assertTrue(server.store().table("settled_audits").isEmpty())
    }
}
