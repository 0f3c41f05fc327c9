package com.example.dangerouscargodriver

import android.Manifest
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.dangerouscargodriver.ui.MainActivity
import com.example.dangerouscargodriver.ui.activity.company.AddProductActivity
import com.example.dangerouscargodriver.ui.activity.company.CompanyNewDetailsActivity
import com.example.dangerouscargodriver.ui.activity.company.ProductDetailsActivity
import com.example.dangerouscargodriver.ui.activity.company.ProductManagementActivity
import com.example.dangerouscargodriver.ui.activity.company.ProductPurchasingActivity
import com.example.dangerouscargodriver.ui.activity.company.facility.PublishingServiceActivity
import com.example.dangerouscargodriver.ui.activity.company.facility.ServiceConfigurationActivity
import com.example.dangerouscargodriver.utils.SPUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer

/**
 * J20: a company adds a product from its own portal's product tab (product management, add product);
 * the management list and, after it, the portal list it; taken off sale, the portal no longer does.
 * A lodging service published from the facility tab keeps its room class when edited.
 */
@RunWith(RobolectricTestRunner::class)
class CompanyProductTest {
    private val server = AppRun.server()

    @After
    fun stop() = server.stop()

    @Test
    fun aProductAddedInProductManagementIsListedOnThePortal() {
        PortalSteps.addProductFromTheOwnPortal(server)

        // Opened again, the portal's product tab lists the product.
        AppRun.backToMain()
        AppRun.click("公司详情编辑")
        AppRun.until(20.0, "the own portal") { AppRun.current() is CompanyNewDetailsActivity && "产品信息" in PortalSteps.shownInList("产品信息") }
        AppRun.click("产品信息")
        AppRun.until(10.0, "the product on the portal") { "危货罐车租赁" in AppRun.texts() && "8吨罐车，含押运员" in AppRun.texts() }

        // Taken off sale in management, it is no longer on the portal.
        AppRun.click("管理")
        AppRun.until(10.0, "product management") { AppRun.current() is ProductManagementActivity && "下架" in AppRun.texts() }
        AppRun.click("下架")
        AppRun.until(10.0, "the product off sale") { "上架" in AppRun.texts() && "危货罐车租赁" in AppRun.texts() }
        assertEquals(2, server.store().table("portal_goods").single()["status"].asInt)
        AppRun.backToMain()
        AppRun.click("公司详情编辑")
        AppRun.until(20.0, "the own portal") { AppRun.current() is CompanyNewDetailsActivity && "产品信息" in PortalSteps.shownInList("产品信息") }
        AppRun.click("产品信息")
        AppRun.until(10.0, "the empty product tab") { "管理" in AppRun.texts() }
        assertFalse("危货罐车租赁" in AppRun.texts())

        // The facility tab's services: a lodging service with 大床房, saved again from 编辑 unchanged, keeps 大床房.
        AppRun.click("设施服务")
        AppRun.click("编辑服务")
        AppRun.until(10.0, "the services") { AppRun.current() is ServiceConfigurationActivity }
        AppRun.click("发布服务")
        AppRun.until(10.0, "the service form") { AppRun.current() is PublishingServiceActivity && "住宿服务" in AppRun.texts() }
        AppRun.click("住宿服务")
        AppRun.until(10.0, "the rooms") { "大床房" in AppRun.texts() }
        AppRun.click("大床房")
        AppRun.type(R.id.et_charge, "200")
        AppRun.click("发布")
        AppRun.until(10.0, "the service listed") { AppRun.current() is ServiceConfigurationActivity && "住宿服务" in AppRun.texts() }
        AppRun.click("编辑")
        AppRun.until(10.0, "the service form") { AppRun.current() is PublishingServiceActivity && "住宿服务" in AppRun.texts() }
        AppRun.click("住宿服务")
        AppRun.until(10.0, "the saved room") { AppRun.current()!!.findViewById<TextView>(R.id.et_charge)?.text.toString() == "200" }
        AppRun.click("发布")
        AppRun.until(10.0, "the services again") { AppRun.current() is ServiceConfigurationActivity }
        val room = server.store().table("portal_services").single()["room_list"].asJsonArray.single().asJsonObject
        assertEquals("72", room["room_class"].asString)
    }
}

/**
 * J21: another user opens the company's product from its portal and sends a purchase enquiry, which
 * the company's enquiries hold; without the phone the form says so and sends nothing.
 */
@RunWith(RobolectricTestRunner::class)
class ProductEnquiryTest {
    private val server = AppRun.server()

    @After
    fun stop() = server.stop()

    @Test
    fun anotherUserSendsAPurchaseEnquiryFromThePortal() {
        PortalSteps.addProductFromTheOwnPortal(server)
        AppRun.backToMain()

        // The company user logs out; another user logs in and opens the company from the directory.
        AppRun.logout()
        AppRun.phoneLogin(server, "13900000002")
        AppRun.current()!!.findViewById<View>(R.id.rb_main_home).performClick()
        AppRun.until(20.0, "the home tabs") { "企业" in AppRun.texts() }
        AppRun.click("企业")
        AppRun.until(20.0, "the directory") { "顺安危运有限公司" in AppRun.texts() }
        AppRun.click("顺安危运有限公司")
        AppRun.until(20.0, "the portal") { AppRun.current() is CompanyNewDetailsActivity && "产品信息" in PortalSteps.shownInList("产品信息") }

        // The product tab opens the product, and its purchase form.
        AppRun.click("产品信息")
        AppRun.until(10.0, "the product") { "危货罐车租赁" in AppRun.texts() }
        AppRun.click("危货罐车租赁")
        AppRun.until(10.0, "the product's details") { AppRun.current() is ProductDetailsActivity && "8吨罐车，含押运员" in AppRun.texts() }
        AppRun.click("立即采购")
        AppRun.until(10.0, "the purchase form") { AppRun.current() is ProductPurchasingActivity }

        // Without the phone the form says so and sends nothing; with it, the enquiry is sent.
        AppRun.type(R.id.et_remarks, "租用3辆，运期一个月")
        AppRun.click("提交")
        assertEquals("请输入联系方式", ShadowToast.getTextOfLatestToast())
        assertTrue(server.store().table("portal_goods_orders").isEmpty())
        AppRun.type(R.id.et_phone, "13900000002")
        AppRun.click("提交")
        AppRun.until(10.0, "the enquiry sent") { AppRun.current() !is ProductPurchasingActivity }
        assertEquals("提交采购成功", ShadowToast.getTextOfLatestToast())
        val enquiry = server.store().table("portal_goods_orders").single()
        assertEquals("危货罐车租赁", enquiry["goods_name"].asString)
        assertEquals("13900000002", enquiry["phone"].asString)
        assertEquals("租用3辆，运期一个月", enquiry["remark"].asString)
        assertEquals(server.store().table("companies").single()["co_id"].asString, enquiry["co_id"].asString)
    }
}

/** The steps both tests take on the company's portal. */
private object PortalSteps {
    /**
     * A new user enters the platform as a transport company (approved by the platform), opens its own
     * portal from the work tab, and adds a product through the product tab's management; ends on the
     * management list that shows it.
     */
    fun addProductFromTheOwnPortal(server: StubServer) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION
        )
        SPUtil.put("isFirst", false)
        AppRun.launch()
        AppRun.until(30.0, "the main screen") { AppRun.current() is MainActivity }
        AppRun.enterCompany(server, "13900000001", "顺安危运有限公司")
        AppRun.until(20.0, "the company's tools") { "公司详情编辑" in AppRun.texts() }

        AppRun.click("公司详情编辑")
        AppRun.until(20.0, "the own portal") { AppRun.current() is CompanyNewDetailsActivity && "产品信息" in PortalSteps.shownInList("产品信息") }
        AppRun.click("产品信息")
        AppRun.until(10.0, "the product tab") { "管理" in AppRun.texts() }
        AppRun.click("管理")
        AppRun.until(10.0, "product management") { AppRun.current() is ProductManagementActivity && "+ 添加产品" in AppRun.texts() }
        AppRun.click("+ 添加产品")
        AppRun.until(10.0, "the product form") { AppRun.current() is AddProductActivity }
        AppRun.type(R.id.et_goods, "危货罐车租赁")
        AppRun.type(R.id.et_details, "8吨罐车，含押运员")
        AppRun.click("保存")
        AppRun.until(10.0, "the product in management") {
            AppRun.current() is ProductManagementActivity && "危货罐车租赁" in AppRun.texts() && "下架" in AppRun.texts()
        }
    }

    /** Scrolls the portal's list until the text shows (or to its end); returns the texts shown. */
    fun shownInList(text: String): List<String> {
        val list = AppRun.current()!!.findViewById<RecyclerView>(R.id.rv_dsl) ?: return AppRun.texts()
        for (i in 0 until (list.adapter?.itemCount ?: 0)) {
            if (text in AppRun.texts()) break
            list.scrollToPosition(i)
            AppRun.run(0.2)
        }
        return AppRun.texts()
    }
}
