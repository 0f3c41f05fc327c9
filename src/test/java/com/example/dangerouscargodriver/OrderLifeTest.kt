package com.example.dangerouscargodriver

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.example.dangerouscargodriver.ui.MainActivity
import com.example.dangerouscargodriver.ui.activity.bank.lian.LianLianPayWalletActivity
import com.example.dangerouscargodriver.ui.activity.log_in.LogInActivity
import com.example.dangerouscargodriver.ui.activity.resource.dispatch.DispatchShipmentsActivity
import com.example.dangerouscargodriver.ui.activity.resource.dispatch.order.ConfigurationFreightActivity
import com.example.dangerouscargodriver.ui.activity.resource.dispatch.order.MyNewOrderDetailInfoActivity
import com.example.dangerouscargodriver.ui.activity.resource.dispatch.order.MyNewOrderManagerActivity
import com.example.dangerouscargodriver.ui.activity.resource.dispatch.order.PoundListUploadActivity
import com.example.dangerouscargodriver.ui.activity.resource.dispatch.order.view.UploadReceiptNewActivity
import com.example.dangerouscargodriver.ui.activity.set_up.SetupActivity
import com.example.dangerouscargodriver.utils.SPUtil
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.junit.After
import java.time.Clock
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import stubserver.BankApi
import stubserver.PageApi
import stubserver.WorkApi

/**
 * Orders through their life (J13-J15), with orders that the shipper (a transport company) dispatches to a
 * driver from the work tab: the driver departs, loads and unloads, uploads the receipt and weighbridge
 * slips; the shipper rejects the slips, pays offline (done) or online (unpaid), each side in its own
 * order manager (the work tab's "全部订单") and order detail.
 */
@RunWith(RobolectricTestRunner::class)
class OrderLifeTest {
    private val server = AppRun.server()

    @After
    fun stop() = server.stop()

    private val shipper = "13900000101"
    private val driver = "13900000102"

    @Test
    fun theDriverLoadsAndUnloadsAndTheShipperSeesEachState() {
        startAsShipper()
        dispatch("甲醇", online = false)
        assertTrue(AppRun.texts().any { it.startsWith("还有23:59:") && it.endsWith("订单关闭") })
        openOrders()
        AppRun.until(10.0, "the waiting order") { row("甲醇", "提醒出车") != null && "待出车" in AppRun.texts() }

        switchTo(driver)
        openOrders()
        depart("甲醇")
        tap("甲醇", "装货完成")
        AppRun.until(10.0, "the loaded order") { row("甲醇", "卸货完成") != null }

        switchTo(shipper)
        openOrders()
        AppRun.until(10.0, "the order in transit") { row("甲醇", "运输中未卸货") != null && "运输中" in AppRun.texts() }

        switchTo(driver)
        openOrders()
        tap("甲醇", "卸货完成")
        AppRun.until(10.0, "the unloaded order") { row("甲醇", "上传回单") != null }

        switchTo(shipper)
        openOrders()
        AppRun.until(10.0, "the unloaded order") { row("甲醇", "等待驾驶员上传回单") != null && "已卸货" in AppRun.texts() }
    }

    @Test
    fun theShipperRejectsTheSlipsAndTheDriverSeesTheReason() {
        startAsShipper()
        dispatch("甲醇", online = false)
        switchTo(driver)
        openOrders()
        deliver("甲醇")

        // The receipt: confirming without a picture is refused by the screen itself.
        tap("甲醇", "上传回单")
        AppRun.until(10.0, "the receipt screen") { AppRun.current() is UploadReceiptNewActivity }
        AppRun.current()!!.findViewById<View>(R.id.tv_submit).performClick()
        assertEquals("请选择回单照片", ShadowToast.getTextOfLatestToast())
        uploadReceipt()
        AppRun.until(10.0, "the receipt waiting") { AppRun.current() is MyNewOrderManagerActivity && row("甲醇", "等待货主确认回单") != null }

        // Two weighbridge slips from the order's detail.
        AppRun.click("甲醇")
        AppRun.until(10.0, "the detail") { AppRun.current() is MyNewOrderDetailInfoActivity && "上传磅单" in AppRun.texts() }
        AppRun.click("上传磅单")
        AppRun.until(10.0, "the slips screen") { AppRun.current() is PoundListUploadActivity && "+ 添加磅单" in AppRun.texts() }
        slip(0, "苏A12345", "30.5")
        AppRun.click("+ 添加磅单")
        AppRun.until(10.0, "the second slip") { "磅单2" in AppRun.texts() }
        slip(1, "苏A12346", "30.2")
        AppRun.click("确认上传")
        AppRun.until(10.0, "the slips on the order") { AppRun.current() is MyNewOrderDetailInfoActivity && "磅单：2张，卸货共60.70吨" in AppRun.texts() }

        // The shipper rejects them with a reason.
        switchTo(shipper)
        openOrders()
        AppRun.click("甲醇")
        AppRun.until(10.0, "the detail") { AppRun.current() is MyNewOrderDetailInfoActivity && "确认磅单" in AppRun.texts() }
        AppRun.click("确认磅单")
        AppRun.until(10.0, "the slips") { AppRun.current() is ConfigurationFreightActivity && "30.5吨" in AppRun.texts() && "30.2吨" in AppRun.texts() }
        AppRun.click("驳回磅单")
        AppRun.until(10.0, "the reject dialog") { "驳回原因" in AppRun.texts() }
        AppRun.type(R.id.et_content, "第二张磅单重量看不清")
        AppRun.click("确认驳回")
        AppRun.until(10.0, "the rejected slips") { AppRun.current() is MyNewOrderDetailInfoActivity && "第二张磅单重量看不清" in AppRun.texts() }

        // The driver sees the reason.
        switchTo(driver)
        openOrders()
        tap("甲醇", "查看驳回理由")
        AppRun.until(10.0, "the reason") { "第二张磅单重量看不清" in AppRun.texts() && "重新上传" in AppRun.texts() }
    }

    @Test
    fun anOfflinePaymentCompletesTheOrderAndAnOnlineOneLeavesItUnpaid() {
        startAsShipper()
        openWallet()
        dispatch("甲醇", online = false)
        dispatch("乙醇", online = true)
        switchTo(driver)
        openOrders()
        for (goods in listOf("甲醇", "乙醇")) {
            deliver(goods)
            tap(goods, "上传回单")
            AppRun.until(10.0, "the receipt screen") { AppRun.current() is UploadReceiptNewActivity }
            uploadReceipt()
            AppRun.until(10.0, "the receipt waiting") { AppRun.current() is MyNewOrderManagerActivity && row(goods, "等待货主确认回单") != null }
        }

        switchTo(shipper)
        openOrders()
        // Offline: the shipper records that it paid the driver; the receipt is approved with it.
        tap("甲醇", "确认回单并支付运费")
        AppRun.until(10.0, "the receipt dialog") { "支付运费" in AppRun.texts() }
        AppRun.click("支付运费")
        AppRun.until(10.0, "the offline payment") { "我已线下支付" in AppRun.texts() }
        AppRun.click("我已线下支付")
        AppRun.until(10.0, "the done order") { row("甲醇", "已完成") != null }
        AppRun.click("甲醇")
        AppRun.until(10.0, "the paid order") { AppRun.current() is MyNewOrderDetailInfoActivity && "已支付" in AppRun.texts() && "已完成" in AppRun.texts() }
        AppRun.current()!!.finish()

        // Online: the wallet answers unpaid, and the order stays unpaid.
        AppRun.until(10.0, "the orders") { AppRun.current() is MyNewOrderManagerActivity }
        tap("乙醇", "确认回单并支付运费")
        AppRun.until(10.0, "the receipt dialog") { "支付运费" in AppRun.texts() }
        AppRun.click("支付运费")
        AppRun.until(10.0, "the wallet to pay from") { AppRun.texts().any { it.startsWith("可用余额") && it.endsWith("100.00") } }
        AppRun.click("确认支付")
        AppRun.until(10.0, "the payment password") { "●" !in AppRun.texts() && "9" in AppRun.texts() }
        repeat(6) { AppRun.click("8") }
        AppRun.until(10.0, "the wallet's answer") { ShadowToast.getTextOfLatestToast() == "支付未完成，订单仍为未支付" }
        while (AppRun.current() !is MyNewOrderManagerActivity) AppRun.current()!!.finish().also { AppRun.run(0.3) }
        AppRun.click("乙醇")
        AppRun.until(10.0, "the unpaid order") { AppRun.current() is MyNewOrderDetailInfoActivity && "未支付" in AppRun.texts() && "已卸货" in AppRun.texts() }
        assertEquals(2, server.store().table("orders").first { it["base_info"].asJsonObject["sg_name"].asString == "乙醇" }["payment_info"].asJsonObject["is_paid"].asInt)
    }

    // ---------------------------------------------------------------- the people and their screens

    /** The driver has an account; the shipper logs in, enters the platform as a transport company and is approved. */
    private fun startAsShipper() {
        SPUtil.put("isFirst", false)
        AppRun.launch()
        AppRun.until(30.0, "the main screen") { AppRun.current() is MainActivity }
        AppRun.login(server, driver)
        logout()
        AppRun.login(server, shipper)
        AppRun.applyAsCompany("顺安危运有限公司", "李经理", shipper)
        PageApi.approveSettled(server.store(), server.store().table("settled_audits")[0]["audit_id"].asInt)
        toMain()
        AppRun.current()!!.findViewById<SmartRefreshLayout>(R.id.smr_work).autoRefresh()
        AppRun.until(20.0, "the dispatch button") { "派单发货" in AppRun.texts() }
    }

    private fun toMain() {
        while (AppRun.current() !is MainActivity) AppRun.current()!!.finish().also { AppRun.run(0.3) }
    }

    /** Logs out from the settings and comes back to the main screen, a guest. */
    private fun logout() {
        toMain()
        AppRun.open(Intent(RuntimeEnvironment.getApplication(), SetupActivity::class.java))
        AppRun.click("退出登录")
        AppRun.until(10.0, "the login screen") { AppRun.current() is LogInActivity }
        toMain()
    }

    /** How far the backend's clock has moved on: a few minutes pass between one person's turn and the next. */
    private var later = Duration.ZERO

    private fun switchTo(phone: String) {
        logout()
        later = later.plusMinutes(2)
        server.store().setClock(Clock.offset(Clock.systemDefaultZone(), later))
        AppRun.login(server, phone)
    }

    /** The shipper dispatches an order of these goods to the driver, and its detail opens. */
    private fun dispatch(goods: String, online: Boolean) {
        toMain()
        AppRun.click("派单发货")
        AppRun.until(10.0, "the dispatch form") { AppRun.current() is DispatchShipmentsActivity }
        AppRun.type(R.id.et_sg_name, goods)
        AppRun.type(R.id.et_sg_weight, "30")
        AppRun.type(R.id.et_from_city, "南京市")
        AppRun.type(R.id.et_from_info, "玄武大道1号")
        AppRun.type(R.id.et_to_city, "苏州市")
        AppRun.type(R.id.et_to_info, "工业园区星湖街2号")
        AppRun.type(R.id.et_driver_name, "张师傅")
        AppRun.type(R.id.et_driver_phone, driver)
        AppRun.type(R.id.et_truck_no, "苏A12345")
        AppRun.type(R.id.et_freight, "1200")
        AppRun.current()!!.findViewById<CheckBox>(R.id.cb_online).isChecked = online
        AppRun.click("派单")
        AppRun.until(10.0, "the order's detail") { AppRun.current() is MyNewOrderDetailInfoActivity && "待出车" in AppRun.texts() && goods in AppRun.texts() }
    }

    /** The order manager from the work tab. */
    private fun openOrders() {
        toMain()
        AppRun.until(10.0, "the work tab") { "全部订单" in AppRun.texts() }
        while (AppRun.texts().contains("稍后")) AppRun.click("稍后")
        AppRun.click("全部订单")
        AppRun.until(10.0, "the order manager") { AppRun.current() is MyNewOrderManagerActivity }
    }

    /** The driver departs with a supercargo. */
    private fun depart(goods: String) {
        tap(goods, "出车")
        AppRun.until(10.0, "the supercargo") { "确认出车" in AppRun.texts() }
        AppRun.type(R.id.et_name, "王押运")
        AppRun.type(R.id.et_phone, "13900000103")
        AppRun.click("确认出车")
        AppRun.until(10.0, "the departed order") { row(goods, "装货完成") != null }
    }

    /** The driver departs, loads and unloads. */
    private fun deliver(goods: String) {
        depart(goods)
        tap(goods, "装货完成")
        AppRun.until(10.0, "the loaded order") { row(goods, "卸货完成") != null }
        tap(goods, "卸货完成")
        AppRun.until(10.0, "the unloaded order") { row(goods, "上传回单") != null }
    }

    /** On the receipt screen: a picture, then the upload. */
    private fun uploadReceipt() {
        AppRun.pickPicture("回单照片（点击选择）")
        AppRun.until(10.0, "the uploaded picture") { (AppRun.current() as UploadReceiptNewActivity).mViewModel.uploadFileInfo.value != null }
        AppRun.current()!!.findViewById<View>(R.id.tv_submit).performClick()
        AppRun.run(1.0)
    }

    /** Fills the slip in this row of the slips screen: the plate through its dialog, the weight, a picture. */
    private fun slip(index: Int, plate: String, weight: String) {
        val list = AppRun.current()!!.findViewById<RecyclerView>(R.id.rv_dsl)
        val row = list.getChildAt(index)
        row.findViewById<View>(R.id.tv_truck_no).performClick()
        AppRun.run(0.5)
        val dialog = (AppRun.current() as FragmentActivity).supportFragmentManager.findFragmentByTag("LicensePlateNumberBottomDialog")!!
        views(dialog.requireView()).filterIsInstance<EditText>().first().setText(plate)
        AppRun.click("确定")
        row.findViewById<EditText>(R.id.et_weight).setText(weight)
        AppRun.pickPicture(row.findViewById<View>(R.id.iv_update))
        AppRun.run(1.0)
    }

    /** The shipper's wallet: the bank opens it (a test's stand-in for the bank), the shipper confirms its transfer. */
    private fun openWallet() {
        val store = server.store()
        val uid = store.table("users").first { it["phone"].asString == shipper }["uid"].asString
        val account = WorkApi.applyForAccount(store, uid, "2", "李经理", shipper, "6222000011115555", "工商银行")["user_account_no"].asString
        val amount = WorkApi.approveAccount(store, account)
        AppRun.click("我的")
        AppRun.current()!!.findViewById<View>(R.id.ll_balance).performClick()
        AppRun.until(10.0, "the wallet") { AppRun.current() is LianLianPayWalletActivity && "去验证" in AppRun.texts() }
        AppRun.click("去验证")
        AppRun.type(R.id.et_money, amount)
        AppRun.click("确定")
        AppRun.until(10.0, "the open wallet") { store.table("wallet_accounts")[0]["user_account_status"].asInt == 3 }
        BankApi.deposit(store, account, "100.00")
        toMain()
        AppRun.current()!!.findViewById<View>(R.id.rb_main_chat).performClick()
        AppRun.run(0.5)
    }

    // ---------------------------------------------------------------- rows of the order lists

    private fun views(v: View): Sequence<View> = sequence {
        yield(v)
        if (v is ViewGroup) for (i in 0 until v.childCount) yieldAll(views(v.getChildAt(i)))
    }

    private fun shownText(v: View, text: String) = views(v).any { it.isShown && it is TextView && it.text.toString() == text }

    /** The shown list row (not a page) with the goods and this text, or null. */
    private fun row(goods: String, text: String): View? = views(AppRun.current()!!.window.decorView).firstOrNull {
        val list = it.parent as? RecyclerView
        list != null && list.parent !is ViewPager2 && it.isShown && shownText(it, goods) && shownText(it, text)
    }

    /** Taps the button in the row of these goods. */
    private fun tap(goods: String, button: String) {
        AppRun.until(10.0, "\"$button\" on $goods") { row(goods, button) != null }
        views(row(goods, button)!!).first { it.isShown && it is TextView && it.text.toString() == button }.performClick()
        AppRun.run(0.5)
    }
}
