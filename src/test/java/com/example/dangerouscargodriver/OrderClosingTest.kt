/*
 * Lets a dispatched order run out its day by moving the backend's clock through OrderRun.passTime,
 * which adds each step to a running offset. Dispatch is at 0, and 23h50m later the detail counts
 * down its last minutes. Ten more minutes plus switchTo's 2 reach 24h02m, when the driver sees the
 * order closed.
 */
package com.example.dangerouscargodriver

import com.example.dangerouscargodriver.OrderRun.detail
import com.example.dangerouscargodriver.OrderRun.dispatch
import com.example.dangerouscargodriver.OrderRun.openOrders
import com.example.dangerouscargodriver.OrderRun.passTime
import com.example.dangerouscargodriver.OrderRun.row
import com.example.dangerouscargodriver.OrderRun.startAsShipper
import com.example.dangerouscargodriver.OrderRun.switchTo
import com.example.dangerouscargodriver.ui.activity.resource.dispatch.order.MyNewOrderDetailInfoActivity
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.time.Duration

/**
 * The order detail's countdown (J13): an order that no driver departs with closes a day after it was
 * dispatched; then neither side can act on it, and the driver can no longer depart.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class OrderClosingTest {
    /**
     * OrderRun's helpers read OrderRun.server, so it is set here before any test step runs.
     */
    private val server = AppRun.server().also { OrderRun.server = it }

    @After
    fun stop() = server.stop()

    @Test
    fun anOrderNobodyDepartsWithClosesAfterADay() {
        startAsShipper()
        dispatch("甲醇", online = false)
        // Just after dispatch, under a day remains, so the countdown's hours read 23.
        assertTrue(AppRun.texts().any { it.startsWith("还有23:") })

        passTime(Duration.ofHours(23).plusMinutes(50))
        openOrders()
        detail("甲醇")
        AppRun.until(10.0, "the last minutes") { AppRun.texts().any { it.startsWith("还有0:") } && "待出车" in AppRun.texts() }

        passTime(Duration.ofMinutes(10))
        switchTo(OrderRun.driver)
        openOrders()
        AppRun.until(10.0, "the closed order") { row("甲醇", "已失效") != null && "已过期" in AppRun.texts() }
        // A closed order offers the driver no 出车 button, and its detail shows no countdown.
        assertTrue(row("甲醇", "出车") == null)
        detail("甲醇")
        AppRun.until(10.0, "the closed detail") { AppRun.current() is MyNewOrderDetailInfoActivity && "已过期" in AppRun.texts() }
        assertTrue(AppRun.texts().none { it.startsWith("还有") })
    }
}
