package com.example.dangerouscargodriver

import android.Manifest
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.example.dangerouscargodriver.ui.MainActivity
import com.example.dangerouscargodriver.ui.activity.company.AdvertisedJobActivity
import com.example.dangerouscargodriver.ui.activity.company.AptitudeActivity
import com.example.dangerouscargodriver.ui.activity.company.CompanyNewDetailsActivity
import com.example.dangerouscargodriver.ui.activity.company.EditCorporatePicturesActivity
import com.example.dangerouscargodriver.ui.activity.recruitment.JobSearchAndRecruitmentActivity
import com.example.dangerouscargodriver.ui.fragment.home.adapter.CompanyListAdapter
import com.example.dangerouscargodriver.utils.SPUtil
import com.example.dangerouscargodriver.view.ImageViewUpLayout
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.yalantis.ucrop.UCropActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import stubserver.PageApi

/**
 * J19, J20 (real graphics, for uCrop's crop): a company that entered the platform writes its introduction,
 * picks its logo, adds a picture (cropped in uCrop's screen) and posts a recruit on its portal; the company
 * directory opens it, and its portal shows the backend's name, introduction, recruit, picture and the
 * entry's address, and its qualifications the entry's pictures; a logged-in user leaves a message, which
 * the portal's messages show.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CompanyPortalTest {
    private val server = AppRun.server()

    @After
    fun stop() = server.stop()

    @Test
    fun theDirectoryOpensAPortalThatShowsItsSectionsAndTakesAMessage() {
        // The user lets the app locate the device (the directory asks for it).
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION
        )
        SPUtil.put("isFirst", false)
        AppRun.launch()
        AppRun.until(30.0, "the main screen") { AppRun.current() is MainActivity }
        AppRun.login(server, "13900000001")

        // The user enters the platform as a transport company; the platform approves it.
        AppRun.applyAsCompany("顺安危运有限公司", "李经理", "13900000001")
        val company = PageApi.approveSettled(server.store(), server.store().table("settled_audits")[0]["audit_id"].asInt)
        AppRun.backToMain()
        AppRun.refresh(AppRun.current()!!.findViewById<SmartRefreshLayout>(R.id.smr_work))
        AppRun.until(20.0, "the company's tools") { "公司详情编辑" in AppRun.texts() }

        // On its own portal it writes its introduction, and posts a recruit from the recruitment section.
        AppRun.click("公司详情编辑")
        AppRun.until(20.0, "the own portal") { AppRun.current() is CompanyNewDetailsActivity && "编辑信息" in AppRun.texts() }
        AppRun.click("编辑信息")
        AppRun.until(10.0, "the information editor") { "编辑企业信息" in AppRun.texts() }
        AppRun.type(R.id.et_profile, "专注危险品道路运输二十年")
        val editor = (AppRun.current() as CompanyNewDetailsActivity).supportFragmentManager.findFragmentByTag("EditContactInformationDialog")!!
        val logo = editor.requireView().findViewById<ImageViewUpLayout>(R.id.iv_logo)
        AppRun.pickPicture(logo)
        AppRun.until(10.0, "the logo uploaded") { logo.imageSrc != null }
        AppRun.click("保存")
        AppRun.until(10.0, "the introduction and logo saved") { server.store().table("companies").single().let { it.has("co_desc") && it.has("logo") } }
        AppRun.until(20.0, "the own portal again") { "企业招聘" in shownInList("企业招聘") }

        // It adds a company picture, confirming its crop in uCrop's own screen.
        AppRun.until(10.0, "the pictures' editor") { "编辑图片" in shownInList("编辑图片") }
        AppRun.click("编辑图片")
        AppRun.until(10.0, "the pictures") { AppRun.current() is EditCorporatePicturesActivity }
        AppRun.pickPicture(AppRun.current()!!.findViewById<View>(R.id.fl_add))
        AppRun.until(10.0, "uCrop's screen") { AppRun.current() is UCropActivity }
        val cropBar = AppRun.current()!!.findViewById<Toolbar>(R.id.toolbar)
        AppRun.until(10.0, "the picture to crop") { cropBar.menu.findItem(R.id.menu_crop)?.isVisible == true }
        cropBar.menu.performIdentifierAction(R.id.menu_crop, 0)
        AppRun.until(20.0, "the picture uploaded") { AppRun.current() is EditCorporatePicturesActivity && "替换" in AppRun.texts() }
        AppRun.current()!!.finish()
        shownInList("编辑招聘")
        AppRun.click("编辑招聘")
        AppRun.until(10.0, "the recruits") { AppRun.current() is AdvertisedJobActivity }
        AppRun.click("发布招聘")
        AppRun.until(10.0, "the recruit form") { AppRun.current() is JobSearchAndRecruitmentActivity }
        AppRun.current()!!.findViewById<View>(R.id.tv_job).performClick()
        AppRun.until(10.0, "the positions") { "危险品驾驶员" in AppRun.texts() }
        AppRun.click("危险品驾驶员")
        AppRun.click("确定")
        AppRun.type(R.id.et_number, "3")
        AppRun.type(R.id.et_contact, "李经理")
        AppRun.type(R.id.et_phone, "13900000001")
        AppRun.type(R.id.et_require, "持A2驾照与危货从业资格证")
        AppRun.click("发布")
        AppRun.until(10.0, "the recruit") { server.store().table("recruits").isNotEmpty() }
        AppRun.backToMain()

        // The directory lists it; its portal shows the name, the introduction and the recruit.
        AppRun.current()!!.findViewById<View>(R.id.rb_main_home).performClick()
        AppRun.until(20.0, "the home tabs") { "企业" in AppRun.texts() }
        AppRun.click("企业")
        AppRun.until(20.0, "the directory") { directoryRow("顺安危运有限公司") != null }
        directoryRow("顺安危运有限公司")!!.performClick()
        AppRun.until(20.0, "the portal") { AppRun.current() is CompanyNewDetailsActivity && "顺安危运有限公司" in AppRun.texts() }
        AppRun.until(10.0, "the introduction") { "专注危险品道路运输二十年" in shownInList("专注危险品道路运输二十年") }
        AppRun.until(10.0, "the picture") { AppRun.current()!!.findViewById<View>(R.id.banner_company).findViewById<View>(R.id.image)?.isShown == true }
        AppRun.until(10.0, "the recruit") { "持A2驾照与危货从业资格证" in shownInList("持A2驾照与危货从业资格证") }
        AppRun.until(10.0, "the address") { "江苏省南京市玄武区玄武大道1号" in shownInList("江苏省南京市玄武区玄武大道1号") }

        // Its qualifications are the entry's licence and permit.
        AppRun.click("企业资质")
        AppRun.until(10.0, "the qualifications") { AppRun.current() is AptitudeActivity && AppRun.texts().containsAll(listOf("营业执照", "道路运输经营许可证")) }
        AppRun.current()!!.finish()
        AppRun.until(10.0, "the portal") { AppRun.current() is CompanyNewDetailsActivity }

        // A message left on the portal is added to its messages.
        shownInList("留言")
        AppRun.click("留言")
        AppRun.until(10.0, "the input box") { "发送" in AppRun.texts() }
        AppRun.type(R.id.et_content, "请问还招驾驶员吗")
        AppRun.click("发送")
        AppRun.until(10.0, "the message in the portal") { "请问还招驾驶员吗" in shownInList("请问还招驾驶员吗") }
        val row = server.store().table("portal_interactions").single()
        assertEquals(company["co_id"].asString, row["co_id"].asString)
    }

    /** The directory's row that shows the name, or null. */
    private fun directoryRow(name: String): View? {
        fun names(v: View): List<String> = when (v) {
            is TextView -> listOf(v.text.toString())
            is ViewGroup -> (0 until v.childCount).flatMap { names(v.getChildAt(it)) }
            else -> emptyList()
        }
        fun find(v: View): View? {
            if (v is RecyclerView && v.adapter is CompanyListAdapter) {
                return (0 until v.childCount).map { v.getChildAt(it) }.firstOrNull { name in names(it) }
            }
            if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i))?.let { return it }
            return null
        }
        return find(AppRun.current()!!.window.decorView)
    }

    /** Scrolls the portal's list until the text shows (or to its end); returns the texts shown. */
    private fun shownInList(text: String): List<String> {
        val list = AppRun.current()!!.findViewById<RecyclerView>(R.id.rv_dsl)
        for (i in 0 until (list.adapter?.itemCount ?: 0)) {
            if (text in AppRun.texts()) break
            list.scrollToPosition(i)
            AppRun.run(0.2)
        }
        return AppRun.texts()
    }
}
