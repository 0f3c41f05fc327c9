/*
 * Drives the cargo hall end to end against the server from AppRun.server(), which is built for
 * each test and stopped after it, on a screen 1000dp high. Each test has a company user publish
 * the same three pasted sources, logs out, and then views the hall as someone else. The helpers
 * wait for the resumed hall fragment, pull its list to refresh it, and read its rows as texts
 * shaped like goods, tonnage, 危险品 and vehicle. Filters and taps are checked by which of those rows
 * stay on screen.
 */
package com.example.dangerouscargodriver

import com.example.dangerouscargodriver.ui.MainActivity
import com.example.dangerouscargodriver.ui.activity.goods.SimilarSourcesGoodsActivity
import com.example.dangerouscargodriver.ui.activity.log_in.LogInActivity
import com.example.dangerouscargodriver.ui.activity.order_now.ResourceDetailActivity
import com.example.dangerouscargodriver.ui.fragment.home.SgListHomeFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The cargo hall (J6) with the sources a company published: a guest filters it and is asked to log in
 * at a row; a user who has not entered the platform is asked to, and opens a row's similar sources or
 * its details.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1000dp")
class CargoHallTest {
    private val server = AppRun.server()

    @After
    fun stop() = server.stop()

    /**
     * There are three pasted lines, one source each: two acids carried in tanks between Nanjing
     * and Jinan, and petrol in a box van from Beijing Chaoyang with a 4000 freight.
     */
    private val sources = "南京市玄武区到济南市历下区 硫酸30吨 罐式 电议\n" +
            "南京市鼓楼区到济南市历城区 盐酸20吨 罐式 电议\n" +
            "北京朝阳到青岛黄岛 汽油 20吨 厢式 运费4000元 明天装货 联系13911112222"

    @Test
    fun aGuestFiltersTheHallAndIsAskedToLogInAtARow() {
        AppRun.companyUser(server, "13900000061", "顺安危运有限公司")
        AppRun.publishPasted(sources)
        AppRun.logout()
        // The login screen is all that is left: the app starts again, for a guest.
        AppRun.current()!!.finish()
        AppRun.launch()
        AppRun.until(30.0, "the main screen") { AppRun.current() is MainActivity }
        AppRun.clickId(R.id.rb_main_home)
        refreshHall()
        // The pasted line "硫酸30吨 罐式" shows here as the row "硫酸 30吨 危险品罐式货车".
        AppRun.until(20.0, "the three sources") { rows() == setOf("汽油 20吨 危险品厢式货车", "盐酸 20吨 危险品罐式货车", "硫酸 30吨 危险品罐式货车") }

        AppRun.clickId(R.id.tv_screen)
        AppRun.until(10.0, "the filters") { "腐蚀性物质" in AppRun.texts() }
        AppRun.click("腐蚀性物质")
        AppRun.click("20-32吨")
        AppRun.click("确定")
        // The corrosive, 20-32 t filter keeps both acids (20 t and 30 t) and drops the petrol row.
        AppRun.until(10.0, "the corrosive sources of 20 to 32 t") { rows() == setOf("盐酸 20吨 危险品罐式货车", "硫酸 30吨 危险品罐式货车") }
        AppRun.clickId(R.id.tv_screen)
        AppRun.click("重置")
        AppRun.until(10.0, "all sources again") { rows().size == 3 }

        AppRun.clickId(R.id.tv_start_city)
        // 北京市 is clicked twice, once per level above the district, before 朝阳区 is chosen.
        for (name in listOf("北京市", "北京市", "朝阳区")) {
            AppRun.until(10.0, name) { name in AppRun.texts() }
            AppRun.click(name, R.id.rv_list)
        }
        AppRun.until(10.0, "the sources from Chaoyang") { rows() == setOf("汽油 20吨 危险品厢式货车") }
        // After the single Chaoyang row, the end-of-list marker shows exactly once.
        assertEquals(1, AppRun.texts().count { it == "—— 已经到底了 ——" })

        AppRun.click("汽油 20吨 危险品厢式货车")
        AppRun.until(10.0, "the login prompt") { "登录后才能使用该功能，是否现在去登录？" in AppRun.texts() }
        AppRun.click("去登录")
        AppRun.until(10.0, "the login screen") { AppRun.current() is LogInActivity }
    }

    @Test
    fun aUserNotEnteredIsAskedToAndOpensSimilarSourcesAndDetails() {
        AppRun.companyUser(server, "13900000063", "顺安危运有限公司")
        AppRun.publishPasted(sources)
        AppRun.logout()
        AppRun.phoneLogin(server, "13900000064")
        AppRun.clickId(R.id.rb_main_home)
        refreshHall()
        // The entry prompt comes up on the hall for this user, and 稍后再说 dismisses it so the rows
        // can be read.
        AppRun.until(20.0, "the entry prompt") { "您还未入驻平台" in AppRun.texts() }
        AppRun.click("稍后再说")
        AppRun.until(10.0, "the sources") { rows().size == 3 }

        // Sulphuric and hydrochloric acid go the same way: each row opens the other as similar.
        AppRun.click("硫酸 30吨 危险品罐式货车")
        // The similar-sources list leaves out the row that opened it.
        AppRun.until(10.0, "the similar sources") { AppRun.current() is SimilarSourcesGoodsActivity && "盐酸 20吨 危险品罐式货车" in AppRun.texts() }
        assertTrue("硫酸 30吨 危险品罐式货车" !in AppRun.texts())
        AppRun.click("盐酸 20吨 危险品罐式货车")
        AppRun.until(10.0, "the details") { AppRun.current() is ResourceDetailActivity && "盐酸" in AppRun.texts() }
        assertTrue(AppRun.texts().containsAll(listOf("20吨", "电议", "联系货主")))
        AppRun.backToMain()

        AppRun.click("汽油 20吨 危险品厢式货车")
        AppRun.until(10.0, "the details") { AppRun.current() is ResourceDetailActivity && "汽油" in AppRun.texts() }
        // The detail screen joins province, city and district, and shows the 4000 freight with two
        // decimals.
        assertTrue(AppRun.texts().containsAll(listOf("北京市北京市朝阳区", "4000.00元", "联系货主")))
    }

    /** The shown rows of the cargo hall, by their goods. */
    private fun rows() = AppRun.texts().filter { Regex(".+ \\d+吨 危险品.+货车").matches(it) }.toSet()

    /**
     * The wait comes first because hall() stays null until the fragment is resumed.
     */
    private fun refreshHall() {
        AppRun.until(10.0, "the hall") { hall() != null }
        AppRun.refresh(hall()!!.vb.smrList)
    }

    /**
     * This picks the first resumed SgListHomeFragment whose arguments carry type 1, and returns
     * null while none is shown.
     */
    private fun hall(): SgListHomeFragment? {
        return AppRun.fragments()
            .filterIsInstance<SgListHomeFragment>().firstOrNull { it.isResumed && it.arguments?.getInt("type") == 1 }
    }
}
