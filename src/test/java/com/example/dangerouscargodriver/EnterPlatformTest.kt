package com.example.dangerouscargodriver

import com.example.dangerouscargodriver.ui.MainActivity
import com.example.dangerouscargodriver.ui.activity.resource.dispatch.DispatchShipmentsActivity
import com.example.dangerouscargodriver.utils.SPUtil
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.PageApi

/**
 * J18: a new user's company entry is sent with its pictures and awaits the platform's review; once the
 * platform approves it, the work tab's dispatch opens instead of the entry.
 */
@RunWith(RobolectricTestRunner::class)
class EnterPlatformTest {
    private val server = AppRun.server()

    @After
    fun stop() = server.stop()

    @Test
    fun aCompanyEntryAwaitsAuditThenTheWorkTabDispatches() {
        SPUtil.put("isFirst", false)
        AppRun.launch()
        AppRun.until(30.0, "the main screen") { AppRun.current() is MainActivity }
        AppRun.login(server, "13900000041")
        AppRun.until(10.0, "the work tab's buttons") { "入驻平台" in AppRun.texts() }
        assertTrue("派单发货" !in AppRun.texts())

        AppRun.applyAsCompany("恒通危险品运输有限公司", "王经理", "13900000041")
        assertTrue(AppRun.texts().containsAll(listOf("审核中", "危险货物运输企业", "恒通危险品运输有限公司")))
        val audit = server.store().table("settled_audits").single()
        assertTrue(audit["business_license"].asString.contains("files/") && audit["road_transport_permit"].asString.contains("files/"))

        PageApi.approveSettled(server.store(), audit["audit_id"].asInt)
        while (AppRun.current() !is MainActivity) AppRun.current()!!.finish().also { AppRun.run(0.3) }
        AppRun.current()!!.findViewById<SmartRefreshLayout>(R.id.smr_work).autoRefresh()
        AppRun.until(20.0, "the dispatch button") { "派单发货" in AppRun.texts() }
        AppRun.click("派单发货")
        AppRun.until(10.0, "dispatching") { AppRun.current() is DispatchShipmentsActivity }
    }
}
