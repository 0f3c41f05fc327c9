package com.example.dangerouscargodriver

import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.example.dangerouscargodriver.ui.MainActivity
import com.example.dangerouscargodriver.ui.activity.bank.lian.LianLianPayWalletActivity
import com.example.dangerouscargodriver.ui.activity.resource.dispatch.DispatchShipmentsActivity
import com.example.dangerouscargodriver.ui.activity.resource.dispatch.order.MyNewOrderDetailInfoActivity
import com.example.dangerouscargodriver.ui.activity.resource.dispatch.order.MyNewOrderManagerActivity
import com.example.dangerouscargodriver.ui.activity.resource.dispatch.order.PoundListUploadActivity
import com.example.dangerouscargodriver.ui.activity.resource.dispatch.order.view.UploadReceiptNewActivity
import com.example.dangerouscargodriver.utils.SPUtil
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import java.time.Clock
import java.time.Duration
import stubserver.BankApi
import stubserver.PageApi
import stubserver.StubServer
import stubserver.WorkApi

/**
 * The people of an order in the order tests (J13-J15): the shipper, a transport company that dispatches
 * orders from the work tab, and the driver it dispatches them to; their turns (each logs in on the same
 * device, a few minutes apart on the backend's clock), the order manager, the order steps a person takes.
 */
object OrderRun {
    lateinit var server: StubServer

    const val shipper = "13900000101"
    const val driver = "13900000102"

    // ---------------------------------------------------------------- the people and their screens

    /** The driver has an account; the shipper logs in, enters the platform as a transport company and is approved. */
    fun startAsShipper() {
        SPUtil.put("isFirst", false)
        AppRun.launch()
        AppRun.until(30.0, "the main screen") { AppRun.current() is MainActivity }
        AppRun.login(server, driver)
        AppRun.logout()
        AppRun.phoneLogin(server, shipper)
        AppRun.applyAsCompany("顺安危运有限公司", "李经理", shipper)
        PageApi.approveSettled(server.store(), server.store().table("settled_audits")[0]["audit_id"].asInt)
        toMain()
        AppRun.refresh(AppRun.current()!!.findViewById<SmartRefreshLayout>(R.id.smr_work))
        AppRun.until(20.0, "the dispatch button") { "派单发货" in AppRun.texts() }
    }

    fun toMain() {
        AppRun.backToMain()
    }

    /** How far the backend's clock has moved on: a few minutes pass between one person's turn and the next. */
    private var later = Duration.ZERO

    /** Moves the backend's clock on. */
    fun passTime(time: Duration) {
        later = later.plus(time)
        server.store().setClock(Clock.offset(Clock.systemDefaultZone(), later))
    }

    fun switchTo(phone: String) {
        AppRun.logout()
        passTime(Duration.ofMinutes(2))
        AppRun.phoneLogin(server, phone)
    }

    /**
     * The shipper dispatches an order of these goods to the driver, from Xuanwu, Nanjing to Wuzhong, Suzhou (its
     * own truck, or [outside] with the freight paid from the wallet's default payer), and opens its detail from the
     * success page.
     */
    fun dispatch(goods: String, online: Boolean, outside: Boolean = false) {
        toMain()
        AppRun.click("派单发货")
        AppRun.until(10.0, "the dispatch form") { AppRun.current() is DispatchShipmentsActivity }
        AppRun.type(R.id.et_sg_name, goods)
        AppRun.type(R.id.et_sg_weight, "30")
        pickRegion(R.id.tv_from_area, "江苏省", "南京市", "玄武区")
        AppRun.type(R.id.et_from_info, "玄武大道1号")
        pickRegion(R.id.tv_to_area, "江苏省", "苏州市", "吴中区")
        AppRun.type(R.id.et_to_info, "吴中大道2号")
        AppRun.type(R.id.et_driver_name, "张师傅")
        AppRun.type(R.id.et_driver_phone, driver)
        AppRun.type(R.id.et_truck_no, "苏A12345")
        AppRun.type(R.id.et_freight, "1200")
        AppRun.current()!!.findViewById<CheckBox>(R.id.cb_online).isChecked = online
        if (outside) AppRun.click("外协车辆")
        AppRun.click("派单")
        if (outside) {
            AppRun.until(10.0, "the payer") { AppRun.texts().any { it.startsWith("可用余额") && it.endsWith("100.00") } }
            AppRun.click("确认支付")
            AppRun.until(10.0, "the payment password") { "●" !in AppRun.texts() && "9" in AppRun.texts() }
            repeat(6) { AppRun.click("8") }
        }
        AppRun.until(10.0, "the dispatch's success") { "查看订单" in AppRun.texts() }
        AppRun.click("查看订单")
        AppRun.until(10.0, "the order's detail") { AppRun.current() is MyNewOrderDetailInfoActivity && "待出车" in AppRun.texts() && goods in AppRun.texts() }
    }

    private fun pickRegion(place: Int, vararg names: String) {
        AppRun.clickId(place)
        for (name in names) {
            AppRun.until(10.0, name) { name in AppRun.texts() }
            AppRun.click(name, R.id.rv_list)
        }
        AppRun.until(10.0, "the region") { names.joinToString(" ") in AppRun.texts() }
    }

    /** The order manager from the work tab. */
    fun openOrders() {
        toMain()
        AppRun.until(10.0, "the work tab") { "全部订单" in AppRun.texts() }
        while (AppRun.texts().contains("稍后")) AppRun.click("稍后")
        AppRun.click("全部订单")
        AppRun.until(10.0, "the order manager") { AppRun.current() is MyNewOrderManagerActivity }
    }

    /** The order's detail, from its row in the order manager. */
    fun detail(goods: String) {
        AppRun.until(10.0, "the order of $goods") { goods in AppRun.texts() }
        AppRun.click(goods)
        AppRun.until(10.0, "the detail") { AppRun.current() is MyNewOrderDetailInfoActivity }
    }

    /** The driver departs with a supercargo. */
    fun depart(goods: String) {
        tap(goods, "出车")
        AppRun.until(10.0, "the supercargo") { "确认出车" in AppRun.texts() }
        AppRun.type(R.id.et_name, "王押运")
        AppRun.type(R.id.et_phone, "13900000103")
        AppRun.click("确认出车")
        AppRun.until(10.0, "the departed order") { row(goods, "装货完成") != null }
    }

    /** The driver departs, loads and unloads. */
    fun deliver(goods: String) {
        depart(goods)
        tap(goods, "装货完成")
        AppRun.until(10.0, "the loaded order") { row(goods, "卸货完成") != null }
        tap(goods, "卸货完成")
        AppRun.until(10.0, "the unloaded order") { row(goods, "上传回单") != null }
    }

    /** On the receipt screen: a picture, then the upload. */
    fun uploadReceipt() {
        AppRun.pickPicture("回单照片（点击选择）")
        AppRun.until(10.0, "the uploaded picture") { (AppRun.current() as UploadReceiptNewActivity).mViewModel.uploadFileInfo.value != null }
        AppRun.current()!!.findViewById<View>(R.id.tv_submit).performClick()
    }

    /** Fills the slip in this row of the slips screen: the plate through its dialog, the weight, a picture. */
    fun slip(index: Int, plate: String, weight: String) {
        val screen = AppRun.current() as PoundListUploadActivity
        val row = screen.findViewById<RecyclerView>(R.id.rv_dsl).getChildAt(index)
        row.findViewById<View>(R.id.tv_truck_no).performClick()
        AppRun.until(10.0, "the plate dialog") { screen.supportFragmentManager.findFragmentByTag("LicensePlateNumberBottomDialog")?.view != null }
        val dialog = screen.supportFragmentManager.findFragmentByTag("LicensePlateNumberBottomDialog")!!
        views(dialog.requireView()).filterIsInstance<EditText>().first().setText(plate)
        AppRun.click("确定")
        row.findViewById<EditText>(R.id.et_weight).setText(weight)
        val uploaded = screen.mViewModel.uploadFileInfo.value
        AppRun.pickPicture(row.findViewById<View>(R.id.iv_update))
        AppRun.until(10.0, "the slip's picture uploaded") { screen.mViewModel.uploadFileInfo.value !== uploaded }
    }

    /** The shipper's wallet: the bank opens it (a test's stand-in for the bank), the shipper confirms its transfer. */
    fun openWallet() {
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

    fun views(v: View): Sequence<View> = sequence {
        yield(v)
        if (v is ViewGroup) for (i in 0 until v.childCount) yieldAll(views(v.getChildAt(i)))
    }

    fun shownText(v: View, text: String) = views(v).any { it.isShown && it is TextView && it.text.toString() == text }

    /** The shown list row (not a page) with the goods and this text, or null. */
    fun row(goods: String, text: String): View? = views(AppRun.current()!!.window.decorView).firstOrNull {
        val list = it.parent as? RecyclerView
        list != null && list.parent !is ViewPager2 && it.isShown && shownText(it, goods) && shownText(it, text)
    }

    /**
     * Taps the button in the row of these goods, once the list has settled: while a refresh still runs or closes,
     * the layout takes no new one, so the answer to the tap would leave the list as it was.
     */
    fun tap(goods: String, button: String) {
        AppRun.until(10.0, "\"$button\" on $goods") { row(goods, button) != null && AppRun.idle() }
        views(row(goods, button)!!).first { it.isShown && it is TextView && it.text.toString() == button }.performClick()
        AppRun.run(0.5)
    }
}
