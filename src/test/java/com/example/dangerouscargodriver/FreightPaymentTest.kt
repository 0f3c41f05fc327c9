/*
 * Drives a shipper and a driver through three orders using the OrderRun helpers, which share this
 * test's stub server. The shipper dispatches every order. The driver delivers and uploads receipts
 * for two of them. The shipper then confirms one receipt paying offline and the other paying
 * online, while the outside order is checked only in the store. The helpers switch between the two
 * users, so the order of steps matters: each status a screen waits for is set by the step before
 * it.
 */
package com.example.dangerouscargodriver

import com.example.dangerouscargodriver.OrderRun.depart
import com.example.dangerouscargodriver.OrderRun.deliver
import com.example.dangerouscargodriver.OrderRun.detail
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

/**
 * J15: the shipper pays the freight of one order offline, which completes it, and of another online through
 * its wallet, which answers unpaid: that order stays unpaid. An order dispatched to an outside driver (J10) is
 * paid from the wallet's default payer, and is made with its freight unpaid.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class FreightPaymentTest {
    /**
     * Hands this test's server to OrderRun as a side effect of field initialisation, so the
     * helpers and the assertions read the same store; no OrderRun helper may run before this.
     */
    private val server = AppRun.server().also { OrderRun.server = it }

    /**
     * Each test instance creates its own server in the field above and stops it here after the
     * test.
     */
    @After
    fun stop() = server.stop()

    @Test
    fun anOfflinePaymentCompletesTheOrderAndAnOnlineOneLeavesItUnpaid() {
        startAsShipper()
        // The wallet is opened before any dispatch; the first row of wallet_accounts, read below
        // for the outside order's payer, must exist by then.
        openWallet()
        dispatch("甲醇", online = false)
        dispatch("乙醇", online = true)
        dispatch("丙酮", online = true, outside = true)
        // Finds the order by the goods name in base_info.sg_name; first throws if no order
        // matches.
        val acetone = server.store().table("orders").first { it["base_info"].asJsonObject["sg_name"].asString == "丙酮" }["payment_info"].asJsonObject
        assertEquals(server.store().table("wallet_accounts")[0]["user_account_no"].asString, acetone["bank_account_id"].asString)
        // The same is_paid value, 2, is asserted again for 乙醇 at the end, after its online payment
        // is left unfinished.
        assertEquals(2, acetone["is_paid"].asInt)
        switchTo(OrderRun.driver)
        openOrders()
        // Only these two are delivered; 丙酮 stays as dispatched and is never confirmed.
        for (goods in listOf("甲醇", "乙醇")) {
            deliver(goods)
            tap(goods, "上传回单")
            AppRun.until(10.0, "the receipt screen") { AppRun.current() is UploadReceiptNewActivity }
            uploadReceipt()
            // row returns null until the manager lists this goods' row with that status.
            AppRun.until(10.0, "the receipt waiting") { AppRun.current() is MyNewOrderManagerActivity && row(goods, "等待货主确认回单") != null }
        }

        switchTo(OrderRun.shipper)
        openOrders()
        // Offline: the shipper records that it paid the driver; the receipt is approved with it.
        tap("甲醇", "确认回单并支付运费")
        AppRun.until(10.0, "the receipt dialog") { "支付运费" in AppRun.texts() }
        AppRun.click("支付运费")
        AppRun.until(10.0, "the offline payment") { "我已线下支付" in AppRun.texts() }
        AppRun.click("我已线下支付")
        AppRun.until(10.0, "the done order") { row("甲醇", "已完成") != null }
        detail("甲醇")
        AppRun.until(10.0, "the paid order") { AppRun.current() is MyNewOrderDetailInfoActivity && "已支付" in AppRun.texts() && "已完成" in AppRun.texts() }
        // Online: the wallet answers unpaid, and the order stays unpaid.
        AppRun.backTo(MyNewOrderManagerActivity::class.java)
        tap("乙醇", "确认回单并支付运费")
        AppRun.until(10.0, "the receipt dialog") { "支付运费" in AppRun.texts() }
        AppRun.click("支付运费")
        // Waits for the payment sheet, whose balance text starts with 可用余额 and ends with the
        // amount.
        AppRun.until(10.0, "the wallet to pay from") { AppRun.texts().any { it.startsWith("可用余额") && it.endsWith("100.00") } }
        AppRun.click("确认支付")
        // The keypad is up and no ● digit has been entered yet.
        AppRun.until(10.0, "the payment password") { "●" !in AppRun.texts() && "9" in AppRun.texts() }
        // Six taps enter a six-digit payment password.
        repeat(6) { AppRun.click("8") }
        AppRun.until(10.0, "the wallet's answer") { ShadowToast.getTextOfLatestToast() == "支付未完成，订单仍为未支付" }
        AppRun.backTo(MyNewOrderManagerActivity::class.java)
        detail("乙醇")
        // The status stays 已卸货 rather than 已完成, since the receipt was not approved without
        // payment.
        AppRun.until(10.0, "the unpaid order") { AppRun.current() is MyNewOrderDetailInfoActivity && "未支付" in AppRun.texts() && "已卸货" in AppRun.texts() }
        assertEquals(2, server.store().table("orders").first { it["base_info"].asJsonObject["sg_name"].asString == "乙醇" }["payment_info"].asJsonObject["is_paid"].asInt)
    }
}
