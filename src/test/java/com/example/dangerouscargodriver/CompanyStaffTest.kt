package com.example.dangerouscargodriver

import android.view.View
import com.example.dangerouscargodriver.ui.MainActivity
import com.example.dangerouscargodriver.ui.activity.configuration.OrderConfigurationActivity
import com.example.dangerouscargodriver.ui.activity.department.DepartmentActivity
import com.example.dangerouscargodriver.ui.activity.configuration.PersonnelListActivity
import com.example.dangerouscargodriver.ui.activity.staff.StaffListActivity
import com.example.dangerouscargodriver.utils.SPUtil
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.PageApi

/**
 * The backend's one model: a company that a new user enters, and a staff member its admin adds
 * in staff management, are the ones that the order configuration, another area, lists.
 */
@RunWith(RobolectricTestRunner::class)
class CompanyStaffTest {
    private val server = AppRun.server()

    @After
    fun stop() = server.stop()

    @Test
    fun aStaffMemberAddedIsListedByTheOrderConfiguration() {
        SPUtil.put("isFirst", false)
        AppRun.launch()
        AppRun.until(30.0, "the main screen") { AppRun.current() is MainActivity }
        AppRun.login(server, "13900000001")

        // A new user applies to enter the platform as a transport company, and the platform approves it.
        AppRun.applyAsCompany("顺安危运有限公司", "李经理", "13900000001")
        PageApi.approveSettled(server.store(), server.store().table("settled_audits")[0]["audit_id"].asInt)
        AppRun.backToMain()
        AppRun.refresh(AppRun.current()!!.findViewById<SmartRefreshLayout>(R.id.smr_work))
        AppRun.until(20.0, "the company's tools") { "订单配置" in AppRun.texts() }

        // The admin adds a staff member from the staff list: the tool grid's 人员管理, then the company's row.
        AppRun.click("人员管理")
        AppRun.until(10.0, "the departments") { AppRun.current() is DepartmentActivity }
        AppRun.current()!!.findViewById<View>(R.id.tv_company_name).performClick()
        AppRun.until(10.0, "the staff list") { AppRun.current() is StaffListActivity }
        AppRun.fillNewStaff("调度员", "王小明", "13900000002")
        AppRun.click("确认添加")
        AppRun.until(20.0, "the staff list") { AppRun.current() is StaffListActivity && "王小明" in AppRun.texts() }

        // The order configuration lists them among the staff who may pay freight.
        AppRun.backToMain()
        AppRun.click("订单配置")
        AppRun.until(10.0, "the order configuration") { AppRun.current() is OrderConfigurationActivity }
        AppRun.current()!!.findViewById<View>(R.id.tv_pay).performClick()
        AppRun.until(20.0, "the payment staff") { AppRun.current() is PersonnelListActivity && "王小明" in AppRun.texts() }
    }
}
