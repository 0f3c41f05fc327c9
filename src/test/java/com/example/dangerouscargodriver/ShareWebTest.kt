/*
 * Drives the app under Robolectric against a stub server, in one run: a company user opens the
 * publish form and types a goods name. The MSDS link then opens a web page, and the test calls
 * that page's JavaScript bridge object directly to retitle the screen and step back. Next it
 * publishes a cargo source by pasted-text recognition and finds it in the hall list. It ends by
 * generating the source's share poster and sharing it to moments, which can only end in a toast
 * here.
 */
package com.example.dangerouscargodriver

import android.webkit.WebView
import android.widget.TextView
import com.example.dangerouscargodriver.ui.activity.PlacardActivity
import com.example.dangerouscargodriver.ui.activity.WebActivity
import com.example.dangerouscargodriver.ui.activity.order_now.ResourceDetailActivity
import com.example.dangerouscargodriver.ui.activity.resource.ordinary.PublishResourceStepOneNewActivity
import com.example.dangerouscargodriver.ui.activity.successful.ReleaseSuccessActivity
import com.example.dangerouscargodriver.ui.activity.web.JsApi
import com.example.dangerouscargodriver.ui.fragment.home.SgListHomeFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** J41: a web page (the goods' MSDS) that calls the app through AndroidJS; a cargo source's poster, shared. */
@RunWith(RobolectricTestRunner::class)
class ShareWebTest {
    /**
     * Each test instance gets its own server, and stop() shuts it down after the test.
     */
    private val server = AppRun.server()

    @After
    fun stop() = server.stop()

    /**
     * Null until the hall tab's fragment, with type 1 in its arguments, is resumed, so callers
     * wait for non-null before using it.
     */
    private fun hall(): SgListHomeFragment? {
        return AppRun.fragments()
            .filterIsInstance<SgListHomeFragment>().firstOrNull { it.isResumed && it.arguments?.getInt("type") == 1 }
    }

    @Test
    fun theMsdsPageTalksToTheAppAndIsSharedAndACargoPosterIsShared() {
        AppRun.companyUser(server, "13900000061", "顺安危运有限公司")
        AppRun.click("发布货源")
        AppRun.until(10.0, "the publish form") { AppRun.current() is PublishResourceStepOneNewActivity && "确认发布" in AppRun.texts() }
        AppRun.clickId(R.id.tv_category_information)
        AppRun.until(10.0, "the goods dialog") { "货物信息" in AppRun.texts() }
        AppRun.type(R.id.et_name, "硫酸")
        // The MSDS link appears only once the typed goods name is recognised.
        AppRun.until(10.0, "the goods' MSDS") { "MSDS" in AppRun.texts() }
        AppRun.click("MSDS")
        AppRun.until(10.0, "the MSDS page") { AppRun.current() is WebActivity }
        val web = AppRun.current()!!.findViewById<WebView>(R.id.web_view)
        // Only the prefix is compared, so any query parameters pass.
        assertTrue(shadowOf(web).lastLoadedUrl.startsWith("https://cargo-portal.example/jump_url/msds_detail?"))

        // The page sets the title and goes back through the app's AndroidJS bridge.
        val js = shadowOf(web).getJavascriptInterface("AndroidJS") as JsApi
        // Calling the bridge object directly does what page script would do through the AndroidJS
        // interface.
        js.editTitleToString("硫酸 MSDS")
        AppRun.until(10.0, "the page's title") { AppRun.current()!!.findViewById<TextView>(R.id.tv_title).text == "硫酸 MSDS" }
        // Two history entries are pushed so the shadow WebView has a page to go back to; the
        // assertion then requires exactly one goBack call.
        shadowOf(web).pushEntryToHistory(shadowOf(web).lastLoadedUrl)
        shadowOf(web).pushEntryToHistory("https://cargo-portal.example/jump_url/msds_detail_more")
        js.GoBank()
        assertEquals(1, shadowOf(web).goBackInvocations)


        // A cargo source published by smart consignment, opened from the hall, shares its poster.
        AppRun.backToMain()
        AppRun.click("发布货源")
        AppRun.until(10.0, "the publish form") { "智能发货" in AppRun.texts() }
        AppRun.click("智能发货")
        AppRun.type(R.id.et_content, "南京市玄武区到济南市历下区 硫酸30吨 罐式 电议 联系13911112222")
        AppRun.click("智能识别")
        AppRun.until(10.0, "the source") { "信息完整" in AppRun.texts() }
        AppRun.type(R.id.et_contact, "李经理")
        AppRun.click("全部发布")
        AppRun.until(20.0, "the success page") { AppRun.current() is ReleaseSuccessActivity }
        AppRun.backToMain()
        AppRun.clickId(R.id.rb_main_home)
        AppRun.until(10.0, "the hall") { hall() != null }
        // The hall loaded before the source was published, so its list is refreshed by hand.
        AppRun.refresh(hall()!!.vb.smrList)
        AppRun.until(20.0, "the source in the hall") { "硫酸 30吨 危险品罐式货车" in AppRun.texts() }
        AppRun.click("硫酸 30吨 危险品罐式货车")
        AppRun.until(10.0, "the source's detail") { AppRun.current() is ResourceDetailActivity && "分享" in AppRun.texts() }
        AppRun.click("分享")
        AppRun.until(10.0, "the poster choice") { "生成海报" in AppRun.texts() }
        AppRun.click("生成海报")
        AppRun.until(10.0, "the poster") { AppRun.current() is PlacardActivity && "海报预览" in AppRun.texts() }
        // The poster screen receives its image path as the image extra.
        assertTrue(AppRun.current()!!.intent.getStringExtra("image")!!.contains("poster_sg_"))
        AppRun.click("分享")
        // Requiring both targets and the absence of 生成海报 proves the second 分享 opened the poster's
        // own share sheet.
        AppRun.until(10.0, "the poster's share choices") { AppRun.texts().containsAll(listOf("微信好友", "朋友圈")) && "生成海报" !in AppRun.texts() }
        AppRun.click("朋友圈")
        // No messaging client is installed under Robolectric, so this toast is the proof that the
        // share was attempted.
        AppRun.until(10.0, "the share") { ShadowToast.getTextOfLatestToast() == "您的设备未安装微信客户端" }
    }
}
