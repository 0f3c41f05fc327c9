package com.example.dangerouscargodriver

import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.dangerouscargodriver.ui.MainActivity
import com.example.dangerouscargodriver.ui.fragment.home.DeliveryAddressDialog
import com.example.dangerouscargodriver.ui.fragment.home.DeliveryAddressFragment
import com.example.dangerouscargodriver.ui.fragment.home.EditDeliveryAddressActivity
import com.example.dangerouscargodriver.ui.fragment.home.MallDetailsActivity
import com.example.dangerouscargodriver.ui.fragment.home.MallOrderDetailsActivity
import com.example.dangerouscargodriver.ui.fragment.home.MallPaymentSuccessActivity
import com.example.dangerouscargodriver.ui.fragment.home.OrderCreationActivity
import com.example.dangerouscargodriver.utils.SPUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import stubserver.HomeApi

/**
 * J25 to J27, the mall from the home tab's 商城: buying with an address (Alipay only, which answers
 * unpaid until the channel's notice), the order's page and list, and the delivery addresses.
 */
@RunWith(RobolectricTestRunner::class)
class MallTest {
    /**
     * Each test gets its own stub server, and it is stopped after every test.
     */
    private val server = AppRun.server()

    @After
    fun stop() = server.stop()

    private val goods = "危险品车辆反光标志牌"

    /** A new user logs in and opens the home tab's 商城, then the given mall tab. */
    private fun openMall(phone: String, tab: String?) {
        // Stored before the launch, so the value is already in place when the app starts.
        SPUtil.put("isFirst", false)
        AppRun.launch()
        // The first start gets the longer wait of 30.0; every later screen in these tests gets
        // 10.0.
        AppRun.until(30.0, "the main screen") { AppRun.current() is MainActivity }
        AppRun.login(server, phone)
        AppRun.current()!!.findViewById<View>(R.id.rb_main_home).performClick()
        AppRun.until(10.0, "the home tab") { "商城" in AppRun.texts() }
        AppRun.click("商城")
        AppRun.until(10.0, "the mall's tabs") { "收货地址" in AppRun.texts() }
        // A null tab leaves the mall on the tab it opens with, which is where the goods are
        // listed.
        tab?.let { AppRun.click(it) }
    }

    /**
     * The shown address list (the dialog's or the mall tab's) has had its first load, as a person waits for before
     * adding an address: a list still loading takes no other refresh.
     */
    private fun addressesLoaded(): Boolean = AppRun.fragments().any {
        // Either address list counts: the dialog's on the order form or the mall tab's. isResumed
        // keeps a paused fragment behind the shown one from counting. A null value means the first
        // load has not answered yet.
        it.isResumed && ((it as? DeliveryAddressDialog)?.mViewModel ?: (it as? DeliveryAddressFragment)?.mViewModel)
            ?.vMallDeliveryListLiveData?.value != null
    }

    /** Fills the shown address form and saves it. */
    private fun fillAddress(name: String, phone: String, street: String) {
        AppRun.type(R.id.et_name, name)
        AppRun.type(R.id.et_phone, phone)
        AppRun.current()!!.findViewById<View>(R.id.tv_address).performClick()
        for (region in listOf("江苏省", "南京市", "玄武区")) {
            // Each level of the region picker lists its names only after the level above is
            // picked, so each name is waited for before the tap.
            AppRun.until(10.0, region) { region in AppRun.texts() }
            AppRun.click(region)
        }
        AppRun.type(R.id.et_details, street)
        AppRun.click("保存")
    }

    private fun scrollTo(position: Int) {
        AppRun.current()!!.findViewById<RecyclerView>(R.id.rv_dsl).scrollToPosition(position)
    }

    @Test
    fun goodsAreBoughtWithAnAddressAndTheOrderIsShownBoughtAgainAndDeleted() {
        openMall("13900000051", null)
        AppRun.until(10.0, "the goods") { goods in AppRun.texts() }
        AppRun.click(goods)
        AppRun.until(10.0, "the goods' page") { AppRun.current() is MallDetailsActivity && "立即购买" in AppRun.texts() }
        AppRun.click("立即购买")
        AppRun.until(10.0, "the order form") { AppRun.current() is OrderCreationActivity && goods in AppRun.texts() }

        // Paying without an address is refused.
        AppRun.click("立即支付")
        // Read right after the tap with no wait, so the refusal must come on the tap itself,
        // before any request.
        assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast())

        // The address is added from the address dialog and picked there.
        AppRun.click("请选择收货地址")
        // Waits for the loaded list before adding, so the refresh after saving is not swallowed by
        // a list still loading.
        AppRun.until(10.0, "the address dialog") { "选择收货地址" in AppRun.texts() && addressesLoaded() }
        AppRun.click("新增收货地址")
        AppRun.until(10.0, "the address form") { AppRun.current() is EditDeliveryAddressActivity }
        fillAddress("王五", "13800000051", "玄武大道2号")
        // Saving returns to the order form with the dialog still open and now listing the new
        // address.
        AppRun.until(10.0, "the address in the dialog") { AppRun.current() is OrderCreationActivity && "王五" in AppRun.texts() }
        AppRun.click("王五")
        // Picking the address closes the dialog, and the amount of 78.00 is shown.
        AppRun.until(10.0, "the amount") { "¥ 78.00" in AppRun.texts() && "选择收货地址" !in AppRun.texts() }

        // The payment row, drawn once scrolled to, offers Alipay only, chosen.
        scrollTo(3)
        // The row's views exist only once the list has scrolled them in, so the lookup may be null
        // until then.
        AppRun.until(10.0, "the payment row") { AppRun.current()!!.findViewById<View>(R.id.rb_alipay)?.isShown == true }
        val alipay = AppRun.current()!!.findViewById<RadioButton>(R.id.rb_alipay)
        assertTrue(alipay.isShown && alipay.isChecked)
        assertTrue("微信支付" !in AppRun.texts() && "钱包支付" !in AppRun.texts())

        // Alipay answers unpaid, and so does the server until the channel's notice.
        AppRun.click("立即支付")
        // The payment's answer shows as the 网络连接出错 toast, while the dialog asks for the result.
        AppRun.until(10.0, "the payment check") { "请确认支付结果" in AppRun.texts() && ShadowToast.getTextOfLatestToast() == "网络连接出错" }
        AppRun.click("已完成支付")
        // The first check comes before the server has any paid notice, so the order is still
        // unpaid.
        AppRun.until(10.0, "the unpaid answer") { ShadowToast.getTextOfLatestToast() == "订单未支付，如已付款请稍后刷新" }
        // single() fails unless the purchase made exactly one order.
        val order = server.store().table("mall_orders").single()
        // Marks the order paid in the store, as the channel's notice would.
        HomeApi.markMallOrderPaid(server.store(), order["v_mall_order_id"].asInt)
        AppRun.click("已完成支付")
        AppRun.until(10.0, "the success page") { AppRun.current() is MallPaymentSuccessActivity && "¥ 78.00" in AppRun.texts() }

        // J26: the order's page shows the description as text; 再来一单 opens the order form again.
        AppRun.click("查看订单")
        AppRun.until(10.0, "the order's page") { AppRun.current() is MallOrderDetailsActivity && "国标反光，铝板材质，含安装螺丝。" in AppRun.texts() }
        AppRun.click("再来一单")
        AppRun.until(10.0, "the order form again") { AppRun.current() is OrderCreationActivity && goods in AppRun.texts() }

        // In 商城订单 the order is listed and deleted through its 更多 menu.
        AppRun.backToMain()
        AppRun.click("商城订单")
        AppRun.until(10.0, "the order list") { "国标反光，铝板材质，含安装螺丝。" in AppRun.texts() }
        AppRun.click("更多")
        AppRun.until(10.0, "the menu") { "删除订单" in AppRun.texts() }
        // The popup's label does not take the tap, so the tap goes to its clickable sibling.
        menuButton("删除订单").performClick()
        AppRun.until(10.0, "the deletion") { "国标反光，铝板材质，含安装螺丝。" !in AppRun.texts() }
        // The deletion is checked on the store's flag as well as on the screen.
        assertTrue(order["_deleted"].asBoolean)
    }

    /** The button under a popup menu's label: the label's sibling that takes the taps. */
    private fun menuButton(label: String): View {
        // Depth first: the first shown TextView whose text equals the label exactly.
        fun find(view: View): View? = when {
            view is TextView && view.text.toString() == label && view.isShown -> view
            view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it)) }
            else -> null
        }
        // Fails here if the label is not shown anywhere in the window.
        val text = find(AppRun.current()!!.window.decorView)!!
        val parent = text.parent as ViewGroup
        // The first sibling with a click listener, which may be the label itself. first() throws
        // if none has one.
        return (0 until parent.childCount).map { parent.getChildAt(it) }.first { it.hasOnClickListeners() }
    }

    @Test
    fun deliveryAddressesAreAddedMadeDefaultEditedAndDeleted() {
        openMall("13900000052", "收货地址")
        // The empty text alone is not enough: the first load must also have answered before an
        // address is added.
        AppRun.until(10.0, "no addresses") { "暂无收货地址" in AppRun.texts() && addressesLoaded() }

        // An empty consignee is refused; the first address saved is the default.
        AppRun.click("新增收货地址")
        AppRun.until(10.0, "the address form") { AppRun.current() is EditDeliveryAddressActivity }
        fillAddress("", "13800000052", "中山路1号")
        // Read with no wait, so the empty consignee is refused on the tap itself.
        assertEquals("请输入收货人", ShadowToast.getTextOfLatestToast())
        // The form stays open after the refusal, and every field, the region too, is filled again.
        fillAddress("张三", "13800000052", "中山路1号")
        // The first address saved shows as the default, with no tap on 设为默认.
        AppRun.until(10.0, "the address listed") { AppRun.current() is MainActivity && "张三" in AppRun.texts() && "已设置为默认" in AppRun.texts() }

        // With addresses listed, the button's label has the "+ " prefix.
        AppRun.click("+ 新增收货地址")
        AppRun.until(10.0, "the address form") { AppRun.current() is EditDeliveryAddressActivity }
        fillAddress("李四", "13800000053", "北京东路5号")
        // 设为默认 shows only on the card that is not the default, here 李四's.
        AppRun.until(10.0, "both listed") { AppRun.current() is MainActivity && "李四" in AppRun.texts() && "设为默认" in AppRun.texts() }

        // The second becomes the default and comes first.
        AppRun.click("设为默认")
        // 李四 must come before 张三 in the screen's texts. If 张三 is missing, indexOf gives -1, the
        // range is empty, and the wait goes on.
        AppRun.until(10.0, "the new default") { "设为默认" in AppRun.texts() && AppRun.texts().indexOf("李四") in 0 until AppRun.texts().indexOf("张三") }

        // 编辑 opens the address filled in; the change replaces it.
        AppRun.click("编辑")
        AppRun.until(10.0, "the filled form") { AppRun.current() is EditDeliveryAddressActivity && "李四" in AppRun.texts() && "北京东路5号" in AppRun.texts() }
        AppRun.type(R.id.et_details, "北京东路6号")
        AppRun.click("保存")
        AppRun.until(10.0, "the change listed") { AppRun.current() is MainActivity && "北京东路6号" in AppRun.texts() && "北京东路5号" !in AppRun.texts() }
        // The edit replaces the address rather than adding one, so there are still two.
        assertEquals(2, server.store().table("mall_addresses").size)

        // Deleting the default leaves the other, now the default.
        AppRun.click("删除")
        AppRun.until(10.0, "the deletion") { "李四" !in AppRun.texts() && "张三" in AppRun.texts() && "已设置为默认" in AppRun.texts() }
    }
}
