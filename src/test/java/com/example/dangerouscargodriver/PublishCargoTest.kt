/*
 * Drives the cargo-publishing screens of a logged-in company user under Robolectric, against a
 * stub server that each test starts and that stop() ends afterwards. Each test logs in a fresh
 * phone number under the same company name, opens the form from the work tab and fills it through
 * shared helpers. It then publishes and waits, with time limits, on the current activity, shown
 * texts or the latest toast. To read what is shown, helpers walk the view tree: page picks a
 * status page of the sources manager by its fragment's "status" argument, pageTexts gathers that
 * page's visible texts, and hall finds the resumed home-list fragment by its "type" argument.
 */
package com.example.dangerouscargodriver

import android.Manifest
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.example.dangerouscargodriver.ui.MainActivity
import com.example.dangerouscargodriver.ui.activity.control.WeiXinLocationActivity
import com.example.dangerouscargodriver.ui.activity.resource.ordinary.PublishResourceStepOneNewActivity
import com.example.dangerouscargodriver.ui.activity.resource.ordinary.control.MyResourceManagerNewActivity
import com.example.dangerouscargodriver.ui.activity.successful.ReleaseSuccessActivity
import com.example.dangerouscargodriver.ui.fragment.home.SgListHomeFragment
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * Publishing cargo sources as a company's user, from the work tab: the form (J8), smart
 * consignment from a pasted text (J9) and the user's own sources (J12); what is published is what
 * the cargo hall lists.
 */
@RunWith(RobolectricTestRunner::class)
class PublishCargoTest {
    /**
     * JUnit builds a new instance for every test method, so each test gets its own server.
     */
    private val server = AppRun.server()

    @After
    fun stop() = server.stop()

    @Test
    fun aPublishedSourceIsListedInTheCargoHall() {
        // Each test uses its own phone number, so the sources one test publishes are not counted
        // by another.
        AppRun.companyUser(server, "13900000021", "顺安危运有限公司")
        openPublish()
        // Publishing the empty form stops at the first missing field, the loading place; the toast
        // is read right after the click, with no wait.
        AppRun.click("确认发布")
        assertEquals("请选择装货地省市区", ShadowToast.getTextOfLatestToast())
        // Online payment needs an opened wallet: without one the form says so and stays on 电议.
        AppRun.click("线上支付")
        AppRun.until(10.0, "the wallet prompt") { "您还没有开通钱包，开通钱包后才能选择线上支付" in AppRun.texts() }
        AppRun.click("您还没有开通钱包，开通钱包后才能选择线上支付")
        AppRun.until(10.0, "the prompt closed") { "您还没有开通钱包，开通钱包后才能选择线上支付" !in AppRun.texts() }
        // Once the prompt is dismissed, the payment choice is still the offline radio button.
        assertTrue(AppRun.current()!!.findViewById<RadioButton>(R.id.rb_offline).isChecked)

        // The loading place from the map picker (where the phone is), the unloading place from the region picker.
        System.setProperty("amap.location.latitude", "39.9087")
        // Both coordinates and the fine-location permission are set before the map picker opens;
        // the picker is then expected to list 天安门 and fill the loading place as 北京市 北京市 东城区.
        System.setProperty("amap.location.longitude", "116.3975")
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        AppRun.clickId(R.id.iv_start_address)
        AppRun.until(10.0, "the places nearby") { AppRun.current() is WeiXinLocationActivity && "天安门" in AppRun.texts() }
        AppRun.click("确定")
        AppRun.until(10.0, "the loading place") { AppRun.current() is PublishResourceStepOneNewActivity && "北京市 北京市 东城区" in AppRun.texts() }
        // Everything after the loading place is filled by the helper, so the form is complete for
        // the next publish.
        fillFromCargoOn("江苏省", "南京市", "玄武区")
        AppRun.click("确认发布")
        AppRun.until(20.0, "the success page") { AppRun.current() is ReleaseSuccessActivity && "分享给微信好友" in AppRun.texts() }
        AppRun.click("分享给微信好友")
        // The share only ends in a toast about the missing WeChat client, which is what the test
        // waits for.
        AppRun.until(10.0, "the share") { ShadowToast.getTextOfLatestToast() == "您的设备未安装微信客户端" }

        // The hall lists it, once, with its places and goods; a second refresh doesn't add it again.
        AppRun.current()!!.finish()
        AppRun.until(10.0, "the main screen") { AppRun.current() is MainActivity }
        AppRun.clickId(R.id.rb_main_home)
        // Type 1 is the cargo hall; its row joins goods, weight and truck type, as in "硫酸 30吨
        // 常压罐".
        refreshHall(1)
        AppRun.until(20.0, "the source in the hall") { "硫酸 30吨 常压罐" in AppRun.texts() }
        assertTrue(AppRun.texts().containsAll(listOf("北京市", "南京市")))
        refreshHall(1)
        // The second refresh must replace the list, not append to it, so the row appears exactly
        // once.
        assertEquals(1, AppRun.texts().count { it == "硫酸 30吨 常压罐" })
    }

    @Test
    fun theLoadingPlaceOfTheLastSourceIsOfferedAsHistory() {
        AppRun.companyUser(server, "13900000022", "顺安危运有限公司")
        openPublish()
        // The loading place is picked here so that the next form can offer it under 历史装货地.
        pickRegion(R.id.tv_start_city, "山东省", "青岛市", "黄岛区")
        fillFromCargoOn("江苏省", "南京市", "六合区")
        AppRun.click("确认发布")
        AppRun.until(20.0, "the success page") { AppRun.current() is ReleaseSuccessActivity }
        AppRun.current()!!.finish()
        AppRun.until(10.0, "the work tab") { AppRun.current() is MainActivity }

        openPublish()
        AppRun.click("历史装货地")
        AppRun.until(10.0, "the history") { "山东省 青岛市 黄岛区" in AppRun.texts() }
        AppRun.click("山东省 青岛市 黄岛区")
        AppRun.until(10.0, "the loading place") {
            // The field holds the three names joined by spaces, while pickRegion's own wait looks
            // for them joined by commas.
            AppRun.current()!!.findViewById<TextView>(R.id.tv_start_city).text.toString() == "山东省 青岛市 黄岛区"
        }
        AppRun.click("确认发布")
        // The loading place counts as chosen: the next missing field is the unloading place.
        assertEquals("请选择卸货地省市区", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun twoSourcesPastedAreRecognisedAndPublished() {
        AppRun.companyUser(server, "13900000023", "顺安危运有限公司")
        openPublish()
        AppRun.click("智能发货")
        // Two lines, one source each; only the second carries freight, a loading day and a contact
        // phone.
        AppRun.type(R.id.et_content, "南京市玄武区到济南市历下区 硫酸30吨 罐式 电议\n北京朝阳到青岛黄岛 汽油 20吨 厢式 运费4000元 明天装货 联系13911112222")
        AppRun.click("智能识别")
        // One "信息完整" badge per recognised line, so exactly two means both lines were read as
        // complete sources.
        AppRun.until(10.0, "the two sources") { AppRun.texts().count { it == "信息完整" } == 2 }
        // Short place names come back as full province, city and district, with an arrow between
        // loading and unloading place.
        assertTrue(AppRun.texts().containsAll(listOf("江苏省 南京市 玄武区 → 山东省 济南市 历下区", "13911112222")))
        AppRun.type(R.id.et_contact, "李经理")
        AppRun.click("全部发布")
        AppRun.until(20.0, "the success page") { AppRun.current() is ReleaseSuccessActivity }

        AppRun.current()!!.finish()
        AppRun.until(10.0, "the main screen") { AppRun.current() is MainActivity }
        AppRun.clickId(R.id.rb_main_home)
        refreshHall(1)
        AppRun.until(20.0, "both sources in the hall") {
            // In the hall the pasted truck words 罐式 and 厢式 show as 危险品罐式货车 and 危险品厢式货车.
            AppRun.texts().containsAll(listOf("硫酸 30吨 危险品罐式货车", "汽油 20吨 危险品厢式货车", "济南市", "青岛市"))
        }
    }

    @Test
    fun aSourceTakenDownMovesToTheTakenDownList() {
        AppRun.companyUser(server, "13900000024", "顺安危运有限公司")
        openPublish()
        pickRegion(R.id.tv_start_city, "山东省", "济南市", "历城区")
        fillFromCargoOn("北京市", "北京市", "海淀区")
        AppRun.click("确认发布")
        AppRun.until(20.0, "the success page") { AppRun.current() is ReleaseSuccessActivity }
        AppRun.current()!!.finish()
        AppRun.until(10.0, "the work tab") { AppRun.current() is MainActivity }

        AppRun.click("货源管理")
        // The manager's pages are told apart by status: 0 is the first page read here, 40 follows
        // a tap on 已下架 and 30 follows a tap on 发布中.
        AppRun.until(10.0, "my sources") { AppRun.current() is MyResourceManagerNewActivity && "下架" in pageTexts(0) }
        AppRun.click("下架")
        // The same row on page 0 now offers 编辑 instead of 下架.
        AppRun.until(10.0, "the source taken down") { "编辑" in pageTexts(0) && "下架" !in pageTexts(0) }
        AppRun.click("已下架")
        AppRun.until(10.0, "the taken-down list") { pageTexts(40).containsAll(listOf("济南市", "已下架", "编辑")) }
        AppRun.click("发布中")
        AppRun.until(10.0, "the on-sale list, empty") { "暂无数据" in pageTexts(30) }
        // The source taken down must not show on page 30.
        assertTrue("济南市" !in pageTexts(30))
    }

    @Test
    fun aSourceEditedIsOnSaleAgainAndOneTakenDownIsDeleted() {
        AppRun.companyUser(server, "13900000025", "顺安危运有限公司")
        openPublish()
        pickRegion(R.id.tv_start_city, "山东省", "济南市", "历城区")
        fillFromCargoOn("北京市", "北京市", "海淀区")
        AppRun.click("确认发布")
        AppRun.until(20.0, "the success page") { AppRun.current() is ReleaseSuccessActivity }
        AppRun.current()!!.finish()
        AppRun.until(10.0, "the work tab") { AppRun.current() is MainActivity }
        AppRun.click("货源管理")
        AppRun.until(10.0, "my sources") { "下架" in pageTexts(0) }
        AppRun.click("下架")
        AppRun.until(10.0, "the source taken down") { "编辑" in pageTexts(0) }

        // The edit form holds the source; the loading time must be picked again.
        AppRun.click("编辑")
        // The goods come back labelled by their hazard class, 腐蚀性物质, rather than by the truck
        // type.
        AppRun.until(10.0, "the edit form") { AppRun.current() is PublishResourceStepOneNewActivity && "硫酸 30吨 腐蚀性物质" in AppRun.texts() }
        assertTrue(AppRun.texts().containsAll(listOf("编辑货源", "山东省 济南市 历城区", "北京市 北京市 海淀区", "常压罐")))
        AppRun.click("确认发布")
        // The loading time is not carried into the edit form, so publishing stops at the time
        // toast.
        assertEquals("请选择发货时间", ShadowToast.getTextOfLatestToast())
        AppRun.clickId(R.id.tv_time)
        AppRun.click("明天")
        // The first shown text matching the pattern, such as "上午 09:00", is taken as the hour.
        AppRun.click(AppRun.texts().first { Regex("(凌晨|上午|中午|下午|晚上) \\d\\d:00").matches(it) })
        AppRun.click("确定")
        AppRun.click("确认发布")
        AppRun.until(20.0, "the success page") { AppRun.current() is ReleaseSuccessActivity }
        AppRun.current()!!.finish()
        AppRun.until(10.0, "my sources") { AppRun.current() is MyResourceManagerNewActivity }
        // Back on the manager, the test pulls page 0's own refresh layout before reading it.
        AppRun.refresh(page(0)!!.findViewById<SmartRefreshLayout>(R.id.srl))
        AppRun.until(10.0, "my sources, on sale again") { "下架" in pageTexts(0) }
        // A single 济南市 on page 0 means the edit republished the same source instead of adding a
        // second one.
        assertEquals(1, pageTexts(0).count { it == "济南市" })

        AppRun.click("下架")
        // 删除 is offered once the source is taken down again; after it, page 0 shows 暂无数据.
        AppRun.until(10.0, "the source taken down") { "删除" in pageTexts(0) }
        AppRun.click("删除")
        AppRun.until(10.0, "no sources") { "暂无数据" in pageTexts(0) }
    }

    @Test
    fun aPastedSourceLackingATruckIsCompletedInItsEditScreen() {
        AppRun.companyUser(server, "13900000026", "顺安危运有限公司")
        openPublish()
        AppRun.click("智能发货")
        AppRun.type(R.id.et_content, "硫酸30吨 电议 13911112222")
        AppRun.click("智能识别")
        // Without recognisable loading and unloading places, recognition lists nothing and only
        // toasts.
        AppRun.until(10.0, "the refusal") { ShadowToast.getTextOfLatestToast() == "未识别到货源信息，请检查装卸货地" }

        AppRun.type(R.id.et_content, "南京市玄武区到济南市历下区 硫酸30吨 电议 13911112222")
        AppRun.click("智能识别")
        // Places are found but no truck type, so the source is marked 待完善 instead of 信息完整.
        AppRun.until(10.0, "the source") { "待完善" in AppRun.texts() }
        AppRun.type(R.id.et_contact, "李经理")
        AppRun.click("全部发布")
        // 全部发布 refuses while any source is incomplete and names it by its position, counted from
        // 1.
        assertEquals("第1条货源信息不完整，请编辑", ShadowToast.getTextOfLatestToast())
        AppRun.click("编辑")
        AppRun.until(10.0, "the edit screen") { "编辑货源" in AppRun.texts() && "硫酸" in AppRun.texts() }
        // Gives the edit screen a second of run time before its truck picker is opened.
        AppRun.run(1.0)
        AppRun.clickId(R.id.tv_car_class)
        AppRun.click("常压罐")
        AppRun.click("确定")
        AppRun.click("保存")
        AppRun.until(10.0, "the completed source") { AppRun.current() is PublishResourceStepOneNewActivity && "信息完整" in AppRun.texts() }
        // The saved row's text now ends with the chosen truck type.
        assertTrue(AppRun.texts().any { it.endsWith("常压罐") })
    }

    /** The texts shown on the page of my sources of this status. */
    private fun pageTexts(status: Int): List<String> {
        // An empty list while the page is not created yet, so the waits that call this keep
        // polling.
        val page = page(status) ?: return emptyList()
        val out = mutableListOf<String>()
        fun collect(v: View) {
            // Hidden views are skipped along with their children, so other tabs' texts don't
            // count; blank texts are dropped too.
            if (!v.isShown) return
            if (v is TextView && v.text.isNotBlank()) out += v.text.toString()
            if (v is ViewGroup) for (i in 0 until v.childCount) collect(v.getChildAt(i))
        }
        collect(page)
        return out
    }

    /**
     * The default of -1 keeps fragments without a "status" argument from matching; fragments with
     * no arguments give null and never match.
     */
    private fun page(status: Int): View? = (AppRun.current() as FragmentActivity).supportFragmentManager.fragments
        .firstOrNull { it.arguments?.getInt("status", -1) == status }?.view

    /** The work tab's "发布货源". */
    private fun openPublish() {
        AppRun.click("发布货源")
        AppRun.until(10.0, "the publish form") { AppRun.current() is PublishResourceStepOneNewActivity && "确认发布" in AppRun.texts() }
    }

    /**
     * The form from the unloading place on: sulphuric acid, 30 t, an atmospheric tank truck, loading
     * tomorrow at an hour shown, freight by phone (电议) with its contact.
     */
    private fun fillFromCargoOn(province: String, city: String, district: String) {
        // Filled in the form's order: unloading place, goods, truck, loading time, then freight
        // and contact.
        pickRegion(R.id.tv_end_city, province, city, district)
        AppRun.clickId(R.id.tv_category_information)
        AppRun.until(10.0, "the goods dialog") { "货物信息" in AppRun.texts() }
        AppRun.type(R.id.et_name, "硫酸")
        AppRun.type(R.id.et_weight, "30")
        // Waits for the MSDS entry that follows the typed name and weight before confirming the
        // goods.
        AppRun.until(10.0, "the goods' MSDS") { "MSDS" in AppRun.texts() }
        AppRun.click("确定")
        AppRun.until(10.0, "the goods") { "硫酸 30吨 腐蚀性物质" in AppRun.texts() }
        AppRun.clickId(R.id.tv_truck)
        AppRun.click("常压罐")
        AppRun.click("确定")
        AppRun.clickId(R.id.tv_time)
        AppRun.click("明天")
        // The hour's text is kept so that the wait below can look for "明天 " plus it, such as "明天
        // 上午 09:00".
        val hour = AppRun.texts().first { Regex("(凌晨|上午|中午|下午|晚上) \\d\\d:00").matches(it) }
        AppRun.click(hour)
        AppRun.click("确定")
        AppRun.until(10.0, "the loading time") { "明天 $hour" in AppRun.texts() }
        AppRun.type(R.id.et_rate, "3000")
        AppRun.type(R.id.et_contact_person, "李经理")
    }

    /** Opens the region picker of a place and picks the region level by level. */
    private fun pickRegion(place: Int, vararg names: String) {
        AppRun.clickId(place)
        // The picker may open at the region picked last; its province tab goes back to the provinces.
        AppRun.clickId(R.id.tv_tab_province)
        for (name in names) {
            AppRun.until(10.0, name) { name in AppRun.texts() }
            AppRun.click(name, R.id.rv_list)
        }
        // The picker is done once the names show joined by commas, such as "山东省,青岛市,黄岛区".
        AppRun.until(10.0, "the region") { names.joinToString(",") in AppRun.texts() }
    }

    /** Refreshes the hall of this type (1 cargo, 2 trucks) on the home tab. */
    private fun refreshHall(type: Int) {
        // The hall fragment must be resumed before its refresh layout is reached through its
        // binding.
        AppRun.until(10.0, "the hall") { hall(type) != null }
        AppRun.refresh(hall(type)!!.vb.smrList)
    }

    private fun hall(type: Int): SgListHomeFragment? {
        // Among the activity's fragments, takes the first resumed SgListHomeFragment whose "type"
        // argument matches; other halls of the same class are passed over.
        return AppRun.fragments()
            .filterIsInstance<SgListHomeFragment>().firstOrNull { it.isResumed && it.arguments?.getInt("type") == type }
    }
}
