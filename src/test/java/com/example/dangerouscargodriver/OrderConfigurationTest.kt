package com.example.dangerouscargodriver

import android.widget.TextView
import com.example.dangerouscargodriver.ui.activity.configuration.OrderConfigurationActivity
import com.example.dangerouscargodriver.ui.activity.configuration.PersonnelListActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** J34: the order configuration's freight payers and the roles that may dispatch to themselves are set, and shown when opened again. */
@RunWith(RobolectricTestRunner::class)
class OrderConfigurationTest {
    private val server = AppRun.server()

    @After
    fun stop() = server.stop()

    private fun payers() = AppRun.current()!!.findViewById<TextView>(R.id.tv_pay).text.toString()
    private fun assignors() = AppRun.current()!!.findViewById<TextView>(R.id.tv_assignor).text.toString()

    @Test
    fun thePayersAreSetAndShownAgain() {
        AppRun.companyUser(server, "13900003401", "顺达危运有限公司")
        AppRun.click("订单配置")
        AppRun.until(10.0, "the configuration") { AppRun.current() is OrderConfigurationActivity }
        assertEquals("订单创建者", payers())

        AppRun.clickId(R.id.tv_pay)
        AppRun.until(10.0, "the staff") { AppRun.current() is PersonnelListActivity && "13900003401" in AppRun.texts() }
        // The company's admin, named after the contact of its entry form
        val name = "李经理"
        AppRun.click("13900003401")
        AppRun.click("确定")
        AppRun.until(10.0, "the configuration, saved") { AppRun.current() is OrderConfigurationActivity && payers() == name }
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast())

        // The roles that may dispatch to themselves, by the company's role names.
        AppRun.clickId(R.id.tv_assignor)
        AppRun.until(10.0, "the roles") { "我可指派" in AppRun.texts() }
        // Turned while the sheet shows, the screen comes back without it, and it opens again.
        AppRun.turn()
        AppRun.until(10.0, "the screen again") { AppRun.current() is OrderConfigurationActivity && "我可指派" !in AppRun.texts() }
        AppRun.clickId(R.id.tv_assignor)
        AppRun.until(10.0, "the roles") { "我可指派" in AppRun.texts() }
        AppRun.click("驾驶押运员")
        AppRun.click("保存")
        AppRun.until(10.0, "the role saved") { "我可指派" !in AppRun.texts() && assignors() == "驾驶押运员" }

        AppRun.backToMain()
        AppRun.click("订单配置")
        AppRun.until(10.0, "the configuration again") { AppRun.current() is OrderConfigurationActivity && payers() == name && assignors() == "驾驶押运员" }
    }
}
