package com.example.dangerouscargodriver

import com.example.dangerouscargodriver.ui.activity.matching.MatchingActivity
import com.example.dangerouscargodriver.ui.activity.order_now.ResourceDetailActivity
import com.example.dangerouscargodriver.ui.activity.truck.TruckSourceDetailsActivity
import com.example.dangerouscargodriver.ui.activity.truck.TruckSourceListActivity
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Truck sources (J7): a carrier's own truck source finds the cargo another company publishes on its
 * route; the shipper finds the truck source in the truck hall.
 */
@RunWith(RobolectricTestRunner::class)
class TruckMatchingTest {
    private val server = AppRun.server()

    @After
    fun stop() = server.stop()

    @Test
    fun aTruckSourceIsMatchedWithCargoOnItsRouteAndShownInTheHall() {
        AppRun.companyUser(server, "13900000081", "顺安危运有限公司")
        // Two sources: the first is on the truck source's route and the second is not.
        AppRun.publishPasted("南京市玄武区到济南市历下区 硫酸30吨 罐式 电议\n北京朝阳到青岛黄岛 汽油 20吨 厢式 电议")
        AppRun.logout()
        AppRun.phoneLogin(server, "13900000082")
        AppRun.enterPlatform(server, "安达物流有限公司")
        AppRun.publishTruckSource()

        AppRun.click("车源管理")
        AppRun.until(10.0, "my truck sources") { AppRun.current() is TruckSourceListActivity && "玄武区 → 历下区" in AppRun.texts() }
        AppRun.click("玄武区 → 历下区")
        AppRun.until(10.0, "the truck source") { AppRun.current() is TruckSourceDetailsActivity && "匹配货源" in AppRun.texts() }
        AppRun.click("匹配货源")
        AppRun.until(10.0, "the matching cargo") { AppRun.current() is MatchingActivity && "硫酸" in AppRun.texts() }
        // The off-route 汽油 source is not matched.
        assertTrue("汽油" !in AppRun.texts())
        AppRun.click("硫酸")
        AppRun.until(10.0, "the cargo") { AppRun.current() is ResourceDetailActivity && "联系货主" in AppRun.texts() }

        // The shipper sees the truck source in the truck hall and may call its owner.
        AppRun.logout()
        // some minutes later: the server sends the shipper a new code
        server.store().setClock(java.time.Clock.offset(java.time.Clock.systemDefaultZone(), java.time.Duration.ofMinutes(5)))
        // The shifted clock stays in force for the rest of the test.
        AppRun.phoneLogin(server, "13900000081")
        AppRun.clickId(R.id.rb_main_home)
        AppRun.click("车源大厅")
        AppRun.until(20.0, "the truck source in the hall") { "历下区" in AppRun.texts() }
        AppRun.click("历下区")
        AppRun.until(10.0, "the truck source") { AppRun.current() is TruckSourceDetailsActivity && "联系车主" in AppRun.texts() }
        // The shipper does not own the truck source, so its detail offers no 匹配货源.
        assertTrue("匹配货源" !in AppRun.texts())
    }
}
