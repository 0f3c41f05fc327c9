/*
 * Takes one offline order through receipt and weighbridge-slip handling, switching between the
 * shipper and driver accounts that OrderRun holds. The shipper dispatches 甲醇 and the driver
 * delivers it. The driver then uploads a receipt and two slips. The shipper rejects the slips with
 * a reason, and the driver reads it and re-uploads the mended slips. Each step waits for both the
 * expected activity and a text that proves the server's state changed, such as the order's status
 * line or the slip total.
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
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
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
 * J14: after unloading, the driver uploads the receipt (confirming without a picture is refused by the screen)
 * and two weighbridge slips from the order's detail; the shipper rejects the slips with a reason, which the
 * driver sees and mends.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class ReceiptAndSlipsTest {
    /**
     * The same server is handed to OrderRun, so its helpers log in, dispatch and tap against the
     * data this test later checks. It is stopped after each test.
     */
    private val server = AppRun.server().also { OrderRun.server = it }

    @After
    fun stop() = server.stop()

    @Test
    fun theShipperRejectsTheSlipsAndTheDriverSeesTheReason() {
        // The steps run in this order because the later taps on 甲醇 expect the order already
        // dispatched by the shipper and delivered by the driver.
        startAsShipper()
        dispatch("甲醇", online = false)
        switchTo(OrderRun.driver)
        openOrders()
        deliver("甲醇")

        // The receipt: confirming without a picture is refused by the screen itself.
        tap("甲醇", "上传回单")
        AppRun.until(10.0, "the receipt screen") { AppRun.current() is UploadReceiptNewActivity }
        // Submit is pressed directly with no picture chosen, and the toast is checked at once,
        // with no wait.
        AppRun.current()!!.findViewById<View>(R.id.tv_submit).performClick()
        assertEquals("请选择回单照片", ShadowToast.getTextOfLatestToast())
        uploadReceipt()
        // After the upload, the order list's row for 甲醇 must carry the waiting-for-shipper status.
        AppRun.until(10.0, "the receipt waiting") { AppRun.current() is MyNewOrderManagerActivity && row("甲醇", "等待货主确认回单") != null }

        // Two weighbridge slips from the order's detail.
        detail("甲醇")
        AppRun.until(10.0, "the detail") { AppRun.current() is MyNewOrderDetailInfoActivity && "上传磅单" in AppRun.texts() }
        AppRun.click("上传磅单")
        AppRun.until(10.0, "the slips screen") { AppRun.current() is PoundListUploadActivity && "+ 添加磅单" in AppRun.texts() }
        // slip(index, plate, weight) fills the slip at that position. A second slip exists only
        // after "+ 添加磅单" is tapped and its "磅单2" label appears.
        slip(0, "苏A12345", "30.5")
        AppRun.click("+ 添加磅单")
        AppRun.until(10.0, "the second slip") { "磅单2" in AppRun.texts() }
        slip(1, "苏A12346", "30.2")
        AppRun.click("确认上传")
        // The detail sums the unloaded weights to two decimals: 30.5 + 30.2 = 60.70.
        AppRun.until(10.0, "the slips on the order") { AppRun.current() is MyNewOrderDetailInfoActivity && "磅单：2张，卸货共60.70吨" in AppRun.texts() }

        // The shipper rejects them with a reason.
        switchTo(OrderRun.shipper)
        openOrders()
        detail("甲醇")
        AppRun.until(10.0, "the detail") { AppRun.current() is MyNewOrderDetailInfoActivity && "确认磅单" in AppRun.texts() }
        AppRun.click("确认磅单")
        // The shipper's confirmation screen must list each slip's weight with 吨 before it can be
        // rejected.
        AppRun.until(10.0, "the slips") { AppRun.current() is ConfigurationFreightActivity && "30.5吨" in AppRun.texts() && "30.2吨" in AppRun.texts() }
        AppRun.click("驳回磅单")
        AppRun.until(10.0, "the reject dialog") { "确认驳回" in AppRun.texts() }
        // The reason goes into the dialog's et_content. It must then reach the shipper's detail
        // and, later, the driver's view.
        AppRun.type(R.id.et_content, "第二张磅单重量看不清")
        AppRun.click("确认驳回")
        AppRun.until(10.0, "the rejected slips") { AppRun.current() is MyNewOrderDetailInfoActivity && "第二张磅单重量看不清" in AppRun.texts() }

        // The driver sees the reason.
        switchTo(OrderRun.driver)
        openOrders()
        tap("甲醇", "查看驳回理由")
        AppRun.until(10.0, "the reason") { "第二张磅单重量看不清" in AppRun.texts() && "重新上传" in AppRun.texts() }
        AppRun.click("关闭")

        // ... and uploads the slips again from the order's detail, where the rejected ones come back to mend.
        detail("甲醇")
        AppRun.clickId(R.id.tv_pound) // the order's records name 上传磅单 too
        AppRun.until(10.0, "the rejected slips") { AppRun.current() is PoundListUploadActivity && "磅单2" in AppRun.texts() }
        // getChildAt counts laid-out rows, not adapter positions. With two slips, child 1 is the
        // rejected 磅单2.
        val second = (AppRun.current() as PoundListUploadActivity).findViewById<RecyclerView>(R.id.rv_dsl).getChildAt(1)
        // Only the second weight changes, so the total becomes 30.5 + 30.3 = 60.80.
        second.findViewById<EditText>(R.id.et_weight).setText("30.3")
        AppRun.click("确认上传")
        AppRun.until(10.0, "the mended slips") { AppRun.current() is MyNewOrderDetailInfoActivity && "磅单：2张，卸货共60.80吨" in AppRun.texts() }
    }
}
