package com.example.dangerouscargodriver

import android.view.View
import com.example.dangerouscargodriver.ui.MainActivity
import com.example.dangerouscargodriver.ui.activity.cost.CostManagementActivity
import com.example.dangerouscargodriver.ui.activity.cost.FuelConsumptionConfigurationActivity
import com.example.dangerouscargodriver.ui.activity.department.DepartmentActivity
import com.example.dangerouscargodriver.ui.activity.reimbursement.ExamineDetailsActivity
import com.example.dangerouscargodriver.ui.activity.reimbursement.OpinionActivity
import com.example.dangerouscargodriver.ui.activity.reimbursement.ReimbursementActivity
import com.example.dangerouscargodriver.ui.activity.reimbursement.ReimbursementFromListActivity
import com.example.dangerouscargodriver.ui.activity.resource.dispatch.order.PoundOwnCapacityReimbursementActivity
import com.example.dangerouscargodriver.ui.activity.select.SelectVehicleActivity
import com.example.dangerouscargodriver.ui.activity.staff.StaffListActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/**
 * J33: a reimbursement that the admin sends is approved with an opinion by the company's finance staff
 * member; a fuel consumption configuration is saved for a truck and listed.
 */
@RunWith(RobolectricTestRunner::class)
class ReimbursementCostTest {
    /**
     * Each test gets its own stub server, so phones and companies from one test never reach
     * another.
     */
    private val server = AppRun.server()

    /**
     * Stopped after every test, also when one fails, so the next test can start its own server.
     */
    @After
    fun stop() = server.stop()

    /**
     * The admin of a new company sends a fuel reimbursement and adds a finance staff member, who logs in and
     * opens it from 待我审批; ends on its detail.
     */
    private fun sendAndOpenAsApprover(admin: String, finance: String, coName: String) {
        AppRun.companyUser(server, admin, coName)

        // The admin fills in a fuel reimbursement (an amount is needed) with a proof picture.
        AppRun.click("垫付费账单")
        // The type list can show before its types load, so this waits for 油费 itself and not only
        // for the screen.
        AppRun.until(10.0, "the types") { AppRun.current() is ReimbursementFromListActivity && "油费" in AppRun.texts() }
        AppRun.click("油费")
        AppRun.until(10.0, "the form") { AppRun.current() is PoundOwnCapacityReimbursementActivity }
        // Sending with no amount first checks that the form refuses it; the message names the
        // missing amount.
        AppRun.click("提交审批")
        AppRun.until(10.0, "the amount message") { ShadowToast.getTextOfLatestToast() == "请输入油费金额" }
        // The amount 320.5 comes back in 待我审批 as "报销金额：320.5元", which is how the approver finds
        // it.
        AppRun.type(R.id.et_amount, "320.5")
        AppRun.pickPicture("上传凭证")
        AppRun.until(10.0, "the proof") { "凭证1.png" in AppRun.texts() }
        AppRun.type(R.id.et_remark, "京沪线加油")
        AppRun.click("提交审批")
        AppRun.until(10.0, "the form sent") { AppRun.current() is ReimbursementFromListActivity }
        AppRun.backToMain()

        // The admin adds a finance staff member, who may approve it.
        AppRun.click("人员管理")
        AppRun.until(10.0, "the departments") { AppRun.current() is DepartmentActivity }
        // On the department screen the company name opens the whole company's staff list, where
        // staff are added.
        AppRun.current()!!.findViewById<View>(R.id.tv_company_name).performClick()
        AppRun.until(10.0, "the staff list") { AppRun.current() is StaffListActivity }
        AppRun.fillNewStaff("财务", "赵会计", finance)
        AppRun.click("确认添加")
        AppRun.until(20.0, "the staff list") { AppRun.current() is StaffListActivity && "赵会计" in AppRun.texts() }
        AppRun.backToMain()

        // The admin logs out in the mine tab's settings; the finance staff member logs in.
        AppRun.logout()
        AppRun.phoneLogin(server, finance)
        // rb_main_chat is the work tab, the one that holds the tool grid.
        AppRun.current()!!.findViewById<View>(R.id.rb_main_chat).performClick()
        AppRun.until(20.0, "the company's tools") { "报销管理" in AppRun.texts() }
        // Each of the work tab's loads after the login replaces the tool grid; its tools answer after a look-up.
        AppRun.until(20.0, "the work tab's loads") { AppRun.idle() }

        // 待我审批 lists it; its detail goes on to the opinion, and then shows it approved.
        AppRun.click("报销管理")
        AppRun.until(10.0, "the reimbursements") { AppRun.current() is ReimbursementActivity }
        AppRun.click("待我审批")
        AppRun.until(10.0, "the one to approve") { "报销金额：320.5元" in AppRun.texts() }
        AppRun.click("报销金额：320.5元")
        // The detail is ready only once its proof and the 同意 button are both shown; clicking
        // earlier finds no button.
        AppRun.until(10.0, "the detail") { AppRun.current() is ExamineDetailsActivity && "凭证1.png" in AppRun.texts() && "同意" in AppRun.texts() }
    }

    @Test
    fun aReimbursementIsApprovedWithAnOpinion() {
        sendAndOpenAsApprover("13900001701", "13900001702", "通达危运有限公司")
        AppRun.click("同意")
        AppRun.until(10.0, "the opinion") { AppRun.current() is OpinionActivity && "确认同意“报销”吗？" in AppRun.texts() }
        AppRun.type(R.id.et_remarks, "票据齐全")
        AppRun.click("确认")
        AppRun.until(10.0, "the detail, approved") { AppRun.current() is ExamineDetailsActivity && "已通过" in AppRun.texts() }
        // The toast is read without waiting because the return to the detail already followed the
        // answer.
        assertEquals("同意报销成功", ShadowToast.getTextOfLatestToast())
        // The approvers with their opinions come last in the detail.
        val detail = AppRun.current()!!.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_dsl)
        // A RecyclerView only makes views for rows on screen, so it scrolls to the last row, where
        // the opinions are.
        detail.scrollToPosition(detail.adapter!!.itemCount - 1)
        AppRun.until(10.0, "the opinion") { "票据齐全" in AppRun.texts() }
        // Once approved, the 同意 button is gone, so the detail offers no second approval.
        assertTrue("同意" !in AppRun.texts())
    }

    @Test
    fun aRejectionNeedsAnOpinion() {
        sendAndOpenAsApprover("13900001711", "13900001712", "通远危运有限公司")
        AppRun.click("驳回")
        AppRun.until(10.0, "the opinion") { AppRun.current() is OpinionActivity && "确认驳回“报销”吗？" in AppRun.texts() }
        // Confirming a rejection with no reason is refused, and the opinion screen stays open.
        AppRun.click("确认")
        AppRun.until(10.0, "the reason message") { ShadowToast.getTextOfLatestToast() == "请输入驳回理由" }
        assertTrue(AppRun.current() is OpinionActivity)
        AppRun.type(R.id.et_remarks, "缺少发票")
        AppRun.click("确认")
        AppRun.until(10.0, "the detail, rejected") { AppRun.current() is ExamineDetailsActivity && "已驳回" in AppRun.texts() }
        assertEquals("驳回报销成功", ShadowToast.getTextOfLatestToast())
        // After the rejection the 驳回 button is gone as well.
        assertTrue("驳回" !in AppRun.texts())
    }

    @Test
    fun aFuelConfigurationIsSavedForATruckAndListed() {
        AppRun.companyUser(server, "13900001703", "远航危运有限公司")
        AppRun.addTruck("苏A77889")

        AppRun.click("费用明细")
        // A new company starts with no fuel configuration.
        AppRun.until(10.0, "the configurations") { AppRun.current() is CostManagementActivity && "暂无油耗配置" in AppRun.texts() }
        AppRun.click("新增油耗配置")
        AppRun.until(10.0, "the guide") { AppRun.current() is FuelConsumptionConfigurationActivity && "我知道了" in AppRun.texts() }
        AppRun.click("我知道了")
        AppRun.type(R.id.et_cost_name, "长途罐车")
        AppRun.clickId(R.id.tv_class)
        AppRun.until(10.0, "the types") { "综合油耗" in AppRun.texts() && "重载/空载油耗" in AppRun.texts() }
        AppRun.click("重载/空载油耗")
        AppRun.click("确定")
        AppRun.type(R.id.et_heavy_load, "32.5")
        // 120 is outside 0.1-99.9 for the empty-load figure, so the first save is refused.
        AppRun.type(R.id.et_load, "120")
        AppRun.click("保存")
        // The range is checked on the click itself, with no wait, so the toast is already there.
        assertEquals("空载油耗限制输入0.1-99.9", ShadowToast.getTextOfLatestToast())
        AppRun.type(R.id.et_load, "24")
        // The company's trucks are the ones to pick; saving needs one.
        AppRun.click("保存")
        // With the numbers in range, the missing truck is the next thing refused.
        AppRun.until(10.0, "the truck message") { ShadowToast.getTextOfLatestToast() == "请选择车辆" }
        AppRun.clickId(R.id.tv_truck)
        AppRun.until(10.0, "the trucks") { AppRun.current() is SelectVehicleActivity && "苏A77889" in AppRun.texts() }
        AppRun.click("苏A77889")
        AppRun.click("确定")
        AppRun.until(10.0, "the picked truck") { AppRun.current() is FuelConsumptionConfigurationActivity && "苏A77889" in AppRun.texts() }
        AppRun.click("保存")
        AppRun.until(10.0, "the list") { AppRun.current() is CostManagementActivity && "长途罐车" in AppRun.texts() }
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast())
        // The list writes both figures with two spaces between them: 32.5 and 24 give "重载32.5L/百公里
        // 空载24L/百公里".
        assertTrue("重载32.5L/百公里  空载24L/百公里" in AppRun.texts())
        assertTrue("车辆：苏A77889" in AppRun.texts())
    }
}
