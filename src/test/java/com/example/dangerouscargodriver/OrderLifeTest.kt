package com.example.dangerouscargodriver

import com.example.dangerouscargodriver.OrderRun.detail
import com.example.dangerouscargodriver.OrderRun.deliver
import com.example.dangerouscargodriver.OrderRun.dispatch
import com.example.dangerouscargodriver.OrderRun.openOrders
import com.example.dangerouscargodriver.OrderRun.openWallet
import com.example.dangerouscargodriver.OrderRun.row
import com.example.dangerouscargodriver.OrderRun.slip
import com.example.dangerouscargodriver.OrderRun.startAsShipper
import com.example.dangerouscargodriver.OrderRun.switchTo
import com.example.dangerouscargodriver.OrderRun.tap
import com.example.dangerouscargodriver.OrderRun.uploadReceipt
import android.view.View
import com.example.dangerouscargodriver.ui.activity.msg.MsgListActivity
import com.example.dangerouscargodriver.ui.activity.resource.dispatch.order.CancelOrderActivity
import com.example.dangerouscargodriver.ui.activity.resource.dispatch.order.ConfigurationFreightActivity
import com.example.dangerouscargodriver.ui.activity.resource.dispatch.order.MyNewOrderDetailInfoActivity
import com.example.dangerouscargodriver.ui.activity.resource.dispatch.order.MyNewOrderManagerActivity
import com.example.dangerouscargodriver.ui.activity.resource.dispatch.order.PoundListUploadActivity
import com.example.dangerouscargodriver.ui.activity.resource.dispatch.order.view.UploadReceiptNewActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import stubserver.PageApi

/**
 * J13: an order that the shipper dispatches to a driver from the work tab: the driver finds it among the order
 * messages (J38), departs from the work tab's card (J5), loads and unloads it in the order manager (the work tab's
 * "全部订单"), and the shipper's order manager shows each state and the place to go to; the shipper refuses, then
 * agrees to, the driver's requests to cancel.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class OrderLifeTest {
    private val server = AppRun.server().also { OrderRun.server = it }

    @After
    fun stop() = server.stop()

    @Test
    fun theDriverLoadsAndUnloadsAndTheShipperSeesEachState() {
        startAsShipper()
        dispatch("甲醇", online = false)
        // Just after dispatch, the countdown reads 23:59 and ends with 订单关闭.
        assertTrue(AppRun.texts().any { it.startsWith("还有23:59:") && it.endsWith("订单关闭") })
        openOrders()
        AppRun.until(10.0, "the waiting order") { row("甲醇", "提醒出车") != null && "待出车" in AppRun.texts() }
        // The loading place is the picked region joined to the street typed in.
        AppRun.until(10.0, "the loading place") { row("甲醇", "装货地点：江苏省南京市玄武区玄武大道1号") != null }

        // The driver departs from the work tab's card: the first time the guide shows instead.
        switchTo(OrderRun.driver)
        AppRun.clickId(R.id.ivMsg)
        AppRun.until(10.0, "the order messages") { AppRun.current() is MsgListActivity && "托运方派单" in AppRun.texts() }
        AppRun.click("托运方派单")
        AppRun.until(10.0, "the dispatched order") { AppRun.current() is MyNewOrderDetailInfoActivity && "甲醇" in AppRun.texts() }
        AppRun.backToMain()
        AppRun.until(10.0, "the work tab's card") { "出车" in AppRun.texts() }
        // Dismisses every 稍后 prompt, however many are stacked, before the card can be tapped.
        while ("稍后" in AppRun.texts()) AppRun.click("稍后")
        // Restricted to the banner, so the card's 出车 is tapped and not another one on screen.
        AppRun.click("出车", R.id.banner)
        // The first tap shows the guide instead of departing.
        AppRun.until(10.0, "the guide") { "派单发货引导" in AppRun.texts() }
        // The guide has three pages before its last button.
        repeat(3) { AppRun.click("下一步") }
        AppRun.click("我知道了")
        // The second tap departs.
        AppRun.click("出车", R.id.banner)
        AppRun.until(10.0, "the departed card") { "待装货" in AppRun.texts() && "装货完成" in AppRun.texts() }
        openOrders()
        tap("甲醇", "装货完成")
        AppRun.until(10.0, "the loaded order") { row("甲醇", "卸货完成") != null }

        // The driver asks, outside the app, to cancel; the shipper refuses and the order goes on.
        switchTo(OrderRun.shipper)
        // The only order in the table, read from the store and not from the screen.
        val orderId = server.store().table("orders")[0]["order_id"].asInt
        // The driver's request goes straight into the store, not through the app.
        PageApi.applyCancel(server.store(), orderId, "车辆故障")
        openOrders()
        tap("甲醇", "查看取消进度")
        AppRun.until(10.0, "the request") { AppRun.current() is CancelOrderActivity && "车辆故障" in AppRun.texts() && "同意取消" in AppRun.texts() }
        AppRun.click("拒绝")
        AppRun.until(10.0, "the refusal") { "对方已拒绝" in AppRun.texts() }
        // Closing the cancel screen returns to the order manager.
        AppRun.current()!!.finish()
        // After the refusal, the order goes on in transit.
        AppRun.until(10.0, "the order in transit") { row("甲醇", "运输中未卸货") != null && "运输中" in AppRun.texts() }

        switchTo(OrderRun.driver)
        openOrders()
        tap("甲醇", "卸货完成")
        AppRun.until(10.0, "the unloaded order") { row("甲醇", "上传回单") != null }

        switchTo(OrderRun.shipper)
        openOrders()
        AppRun.until(10.0, "the unloaded order") { row("甲醇", "等待驾驶员上传回单") != null && "已卸货" in AppRun.texts() }
        AppRun.until(10.0, "the unloading place") { row("甲醇", "卸货地点：江苏省苏州市吴中区吴中大道2号") != null }

        // Asked again, the shipper agrees: the order is cancelled.
        PageApi.applyCancel(server.store(), orderId, "客户改期")
        detail("甲醇")
        AppRun.until(10.0, "the request on the detail") { "查看取消进度" in AppRun.texts() }
        AppRun.click("查看取消进度")
        AppRun.until(10.0, "the request") { AppRun.current() is CancelOrderActivity && "客户改期" in AppRun.texts() }
        AppRun.click("同意取消")
        AppRun.until(10.0, "the agreement") { "订单已取消" in AppRun.texts() }
        AppRun.current()!!.finish()
        // The agreement leaves the detail showing the order as cancelled.
        AppRun.until(10.0, "the cancelled order") { AppRun.current() is MyNewOrderDetailInfoActivity && "已取消" in AppRun.texts() }
    }
}
