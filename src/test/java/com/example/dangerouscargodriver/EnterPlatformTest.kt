package com.example.dangerouscargodriver

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.dangerouscargodriver.ui.MainActivity
import com.example.dangerouscargodriver.ui.activity.platform.chemical.ChemicalOneActivity
import com.example.dangerouscargodriver.ui.activity.resource.dispatch.DispatchShipmentsActivity
import com.example.dangerouscargodriver.utils.SPUtil
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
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
        AppRun.backToMain()
        AppRun.refresh(AppRun.current()!!.findViewById<SmartRefreshLayout>(R.id.smr_work))
        AppRun.until(20.0, "the dispatch button") { "派单发货" in AppRun.texts() }
        AppRun.click("派单发货")
        AppRun.until(10.0, "dispatching") { AppRun.current() is DispatchShipmentsActivity }
    }

    /**
     * J18 (on a tall screen, which shows the whole form): the chemical company's form takes its region from the
     * picker that its 所在地区 row opens (the step bar above the form has a view of the same id), and 下一步
     * goes past the region to the operating scope.
     */
    @Test
    @Config(qualifiers = "h1500dp")
    fun aChemicalCompanyEntryPicksItsRegion() {
        SPUtil.put("isFirst", false)
        AppRun.launch()
        AppRun.until(30.0, "the main screen") { AppRun.current() is MainActivity }
        AppRun.login(server, "13900000043")
        AppRun.until(10.0, "the entry prompt") { "去入驻" in AppRun.texts() }
        AppRun.click("去入驻")
        AppRun.until(10.0, "the entry choice") { "危险化学品生产企业" in AppRun.texts() }
        AppRun.click("危险化学品生产企业")
        AppRun.until(10.0, "the chemical form") { AppRun.current() is ChemicalOneActivity && "联系方式" in AppRun.texts() }
        val rows = AppRun.current()!!.findViewById<RecyclerView>(R.id.rv_dsl)
        (0 until rows.childCount).mapNotNull { rows.getChildAt(it).findViewById<TextView>(R.id.tv_address) }
            .single { it.hint == "请选择所在地区" }.performClick()
        for (region in listOf("江苏省", "南京市", "玄武区")) {
            AppRun.until(10.0, region) { region in AppRun.texts() }
            AppRun.click(region)
        }
        AppRun.until(10.0, "the region") { "江苏省 南京市 玄武区" in AppRun.texts() }
        AppRun.type(R.id.et_detailed_address, "玄武大道3号")
        AppRun.type(R.id.et_company_name, "金陵化工贸易有限公司")
        AppRun.type(R.id.et_legal_person, "孙七")
        AppRun.type(R.id.et_name, "孙七")
        AppRun.type(R.id.et_phone, "13900000043")
        AppRun.click("下一步")
        AppRun.until(10.0, "the form's next check") { ShadowToast.getTextOfLatestToast() == "请选择营运范围" }
    }
}
