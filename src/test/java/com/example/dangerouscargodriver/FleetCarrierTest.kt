package com.example.dangerouscargodriver

import android.view.View
import com.example.dangerouscargodriver.ui.MainActivity
import com.example.dangerouscargodriver.ui.activity.carrier.CarrierAdministrationActivity
import com.example.dangerouscargodriver.ui.activity.carrier.CarrierListActivity
import com.example.dangerouscargodriver.ui.activity.carrier.PersonnelDetailsActivity
import com.example.dangerouscargodriver.ui.activity.department.DepartmentActivity
import com.example.dangerouscargodriver.ui.activity.motorcade.MotorcadeActivity
import com.example.dangerouscargodriver.ui.activity.motorcade.MotorcadeDetailActivity
import com.example.dangerouscargodriver.ui.activity.staff.AddStaffTwoActivity
import com.example.dangerouscargodriver.ui.activity.staff.StaffListActivity
import com.example.dangerouscargodriver.ui.activity.truck.VehiclesActivity
import com.example.dangerouscargodriver.ui.activity.truck.add.AddTruckActivity
import com.example.dangerouscargodriver.utils.SPUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/**
 * J31: a company adds a truck, and its truck team's detail opens from 车队管理 through the ARouter route;
 * another company finds that team and the first company's driver in 承运商管理's search and adds both as its
 * carriers; its 承运商 list shows them, and the driver's personnel page removes the driver again.
 */
@RunWith(RobolectricTestRunner::class)
class FleetCarrierTest {
    private val server = AppRun.server()

    @After
    fun stop() = server.stop()

    /**
     * Opens the picker behind viewId, waits for the option to load, chooses it and confirms with
     * 确定.
     */
    private fun pick(viewId: Int, option: String) {
        AppRun.current()!!.findViewById<View>(viewId).performClick()
        AppRun.until(10.0, option) { option in AppRun.texts() }
        AppRun.click(option)
        AppRun.click("确定")
    }

    @Test
    fun anAddedTruckIsInTheTeamWhoseDetailOpensByRouteAndAnotherCompanyAddsTheTeamAsCarrier() {
        SPUtil.put("isFirst", false)
        AppRun.launch()
        AppRun.until(30.0, "the main screen") { AppRun.current() is MainActivity }
        AppRun.enterCompany(server, "13900000041", "安达危运有限公司")

        // A truck added in 车辆管理 (a plate is required first).
        AppRun.click("车辆管理")
        AppRun.until(10.0, "the vehicles") { AppRun.current() is VehiclesActivity }
        AppRun.click("添加车辆")
        // The pickers below list the options held in attrLiveData, so the form is used only once
        // they have arrived.
        AppRun.until(10.0, "the truck form and its options") { (AppRun.current() as? AddTruckActivity)?.mViewModel?.attrLiveData?.value != null }
        // Saving the empty form first shows that the plate is checked before anything else.
        AppRun.click("保存")
        assertEquals("请输入车牌号", ShadowToast.getTextOfLatestToast())
        AppRun.type(R.id.et_truck_no, "京A12345")
        pick(R.id.tv_truck_class, "罐式")
        AppRun.type(R.id.et_weight, "30")
        pick(R.id.tv_sg_class, "易燃液体")
        AppRun.click("保存")
        AppRun.until(10.0, "the truck saved") { AppRun.current() is VehiclesActivity }

        // 车队管理: the company's team lists the truck; 查看 opens the team's detail through its route.
        AppRun.backToMain()
        AppRun.click("车队管理")
        AppRun.until(10.0, "the team") { AppRun.current() is MotorcadeActivity && "京A12345" in AppRun.texts() }
        AppRun.click("查看")
        // The team carries the company's name with 车队 appended; the route has opened
        // MotorcadeDetailActivity, not just any screen.
        AppRun.until(10.0, "the team's detail") { AppRun.current() is MotorcadeDetailActivity && "安达危运有限公司车队" in AppRun.texts() }

        // The company adds a driver (two steps).
        AppRun.backToMain()
        AppRun.click("人员管理")
        AppRun.until(10.0, "the departments") { AppRun.current() is DepartmentActivity && "默认部门" in AppRun.texts() }
        // The company's name in the department list opens its staff list.
        AppRun.current()!!.findViewById<View>(R.id.tv_company_name).performClick()
        AppRun.until(10.0, "the staff list") { AppRun.current() is StaffListActivity }
        AppRun.fillNewStaff("驾驶员", "赵师傅", "13900000043")
        AppRun.click("下一步")
        AppRun.until(10.0, "step two") { AppRun.current() is AddStaffTwoActivity }
        AppRun.click("提交")
        // The second step leaves no screen state to wait on, so the store is checked for the new
        // staff row.
        AppRun.until(10.0, "the driver added") { server.store().table("staff").any { it["staff_name"]?.asString == "赵师傅" } }

        // The user logs out in the settings; another user enters the platform as a second company.
        AppRun.logout()
        AppRun.phoneLogin(server, "13900000042")
        AppRun.enterPlatform(server, "顺安危运有限公司")

        // 承运商管理 finds the first company's team and driver; the team's detail adds it as a carrier, the driver's personnel page the driver.
        AppRun.click("承运商管理")
        AppRun.until(10.0, "the carrier search") { AppRun.current() is CarrierAdministrationActivity }
        AppRun.type(R.id.et_search, "安达")
        // 可添加 shows that the team is not yet a carrier of the searching company.
        AppRun.until(10.0, "the team found") { "安达危运有限公司车队" in AppRun.texts() && "可添加" in AppRun.texts() }
        AppRun.click("安达危运有限公司车队")
        AppRun.until(10.0, "the team to add") { AppRun.current() is MotorcadeActivity && "添加为承运商" in AppRun.texts() }
        AppRun.click("添加为承运商")
        // The confirmation is a popup, not an activity, so it is clicked by its view id.
        AppRun.clickPopup(R.id.tv_confirm)
        // The button switches to 删除承运商 once the team is a carrier.
        AppRun.until(10.0, "the carrier added") { "删除承运商" in AppRun.texts() && "添加为承运商" !in AppRun.texts() }
        // Finishing the team's page returns to the search, whose results still list the driver.
        // The row's text has two spaces between the name and the phone, and must match exactly.
        AppRun.current()!!.finish()
        AppRun.until(10.0, "the search again") { AppRun.current() is CarrierAdministrationActivity && "赵师傅  13900000043" in AppRun.texts() }
        AppRun.click("赵师傅  13900000043")
        AppRun.until(10.0, "the driver's page") { AppRun.current() is PersonnelDetailsActivity && "赵师傅" in AppRun.texts() && "添加承运商" in AppRun.texts() }
        AppRun.click("添加承运商")
        AppRun.clickPopup(R.id.tv_confirm)
        AppRun.until(10.0, "the driver added") { AppRun.current() is CarrierAdministrationActivity }

        // The carrier list shows the team and the driver; the driver's page removes the driver.
        AppRun.backToMain()
        AppRun.click("承运商")
        AppRun.until(10.0, "the carrier list") {
            // 车队 and 个人 are the kinds shown on the list's rows: one row for the team and one for
            // the driver.
            AppRun.current() is CarrierListActivity && "安达危运有限公司车队" in AppRun.texts() && "车队" in AppRun.texts() && "个人" in AppRun.texts()
        }
        AppRun.click("赵师傅  13900000043")
        AppRun.until(10.0, "the driver's page") { AppRun.current() is PersonnelDetailsActivity && "删除承运商" in AppRun.texts() }
        AppRun.click("删除承运商")
        AppRun.clickPopup(R.id.tv_confirm)
        AppRun.until(10.0, "the driver removed") {
            // Only the driver's row goes; the team stays a carrier.
            AppRun.current() is CarrierListActivity && "个人" !in AppRun.texts() && "安达危运有限公司车队" in AppRun.texts()
        }
    }
}
