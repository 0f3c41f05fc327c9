package com.example.dangerouscargodriver

import com.example.dangerouscargodriver.ui.MainActivity
import com.example.dangerouscargodriver.ui.fragment.home.PostVehicleInformationActivity
import com.example.dangerouscargodriver.ui.fragment.home.VehicleDetailsActivity
import com.example.dangerouscargodriver.ui.fragment.home.VehicleFragment
import com.example.dangerouscargodriver.ui.fragment.home.VehicleSaleStatusListActivity
import com.example.dangerouscargodriver.utils.SPUtil
import androidx.recyclerview.widget.RecyclerView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** J24: a vehicle for sale is published, listed, opened and taken down; a want-to-buy without pictures is listed and shows in the community feed. */
@RunWith(RobolectricTestRunner::class)
class UsedVehicleTest {
    private val server = AppRun.server()

    @After
    fun stop() = server.stop()

    private val title = "新车危险品罐式货车(解放)"
    private val wanted = "求购危险品厢式货车"

    /**
     * Back on the trading list from the form, pulls it down, as a person does: the form's refresh of the list comes
     * to its stopped screen just before the feed's, which takes its place.
     */
    private fun refreshList() {
        AppRun.until(10.0, "the trading list") { AppRun.current() is MainActivity }
        // Several VehicleFragment instances may exist; only the resumed one is the list on screen,
        // and first throws if none is.
        AppRun.refresh(AppRun.fragments().filterIsInstance<VehicleFragment>().first { it.isResumed }.vb.smlList)
    }

    @Test
    fun aVehicleForSaleIsListedOpenedAndTakenDown() {
        SPUtil.put("isFirst", false)
        AppRun.launch()
        AppRun.until(30.0, "the main screen") { AppRun.current() is MainActivity }
        AppRun.login(server, "13900000051")
        AppRun.clickId(R.id.rb_main_home)
        AppRun.until(10.0, "the home tab") { "商城" in AppRun.texts() }
        AppRun.click("商城")
        AppRun.until(10.0, "the mall's tabs") { "车辆买卖" in AppRun.texts() }
        AppRun.click("车辆买卖")
        AppRun.until(10.0, "the trading tabs") { AppRun.texts().containsAll(listOf("卖车信息", "买车信息", "卖车")) }
        AppRun.click("买车信息")
        AppRun.until(10.0, "the buying tab") { "买车" in AppRun.texts() }
        // A want-to-buy needs no pictures.
        AppRun.click("买车")
        // Both forms are the same activity, so its title text tells buying from selling.
        AppRun.until(10.0, "the buying form") { AppRun.current() is PostVehicleInformationActivity && "发布购买信息" in AppRun.texts() }
        AppRun.type(R.id.et_name, "王师傅")
        AppRun.type(R.id.et_phone, "13900000053")
        AppRun.type(R.id.et_car_class, "危险品厢式货车")
        AppRun.type(R.id.et_price, "15")
        AppRun.type(R.id.et_condition, "三年内的车")
        AppRun.click("发布")
        refreshList()
        AppRun.until(10.0, "the want-to-buy in the list") { wanted in AppRun.texts() }
        AppRun.click("卖车信息")
        AppRun.until(10.0, "the selling tab") { "卖车" in AppRun.texts() }

        // The sale form; an empty one is refused by the screen.
        AppRun.click("卖车")
        AppRun.until(10.0, "the sale form") { AppRun.current() is PostVehicleInformationActivity && "发布出售信息" in AppRun.texts() }
        AppRun.click("发布")
        // The name is the first field checked, so an empty form's toast names it.
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast())
        AppRun.type(R.id.et_name, "张师傅")
        AppRun.clickId(R.id.rb_new)
        AppRun.type(R.id.et_phone, "13900000052")
        AppRun.type(R.id.et_car_class, "危险品罐式货车")
        AppRun.type(R.id.et_price, "20")
        AppRun.type(R.id.et_price_max, "25")
        AppRun.type(R.id.et_brand, "解放")
        AppRun.type(R.id.et_condition, "车况良好")
        AppRun.pickPicture { AppRun.clickId(R.id.iv_add_photos) }
        val photos = { AppRun.current()!!.findViewById<RecyclerView>(R.id.rv_photos) }
        // The picture is added after the picker returns, so the row count is awaited rather than
        // read once.
        AppRun.until(10.0, "the picture") { photos().childCount == 2 }
        AppRun.click("发布")
        refreshList()
        AppRun.until(10.0, "the vehicle in the list") { title in AppRun.texts() }
        // Read after the list wait; any later toast would replace the success one.
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast())

        AppRun.click(title)
        AppRun.until(10.0, "the detail") { AppRun.current() is VehicleDetailsActivity && "车况良好" in AppRun.texts() }
        AppRun.backToMain()

        // Taken down from my sale notices, it leaves the public list.
        AppRun.click("卖车")
        AppRun.until(10.0, "my sale notices") { AppRun.current() is VehicleSaleStatusListActivity && title in AppRun.texts() }
        // Long-pressing the first row assumes this user's only sale notice sits there.
        AppRun.current()!!.findViewById<RecyclerView>(R.id.rv_dsl).getChildAt(0).performLongClick()
        AppRun.clickPopup(R.id.tv_confirm)
        AppRun.until(10.0, "the take-down") { title !in AppRun.texts() }
        AppRun.backToMain()
        // Both texts together: the tab must be shown before the title's absence means anything.
        AppRun.until(10.0, "the public list without it") { "卖车" in AppRun.texts() && title !in AppRun.texts() }

        // The want-to-buy without pictures shows in the community feed.
        AppRun.click("互动")
        // Scrolling inside the condition moves the feed further on each poll until both texts are
        // on screen.
        AppRun.until(10.0, "the want-to-buy in the feed") { AppRun.scrollDown(); "行业互动" in AppRun.texts() && wanted in AppRun.texts() }
    }
}
