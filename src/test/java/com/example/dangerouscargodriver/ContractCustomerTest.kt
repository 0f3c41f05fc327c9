/*
 * Drives a company admin's screens from the work tab through AppRun against a stub server,
 * clicking shown texts and waiting with until for each next screen or text. One test adds a truck
 * and a driver bound to it, dispatches a contract order to that own capacity, and finds the order
 * in the contract's details. The other adds one customer with a route and a contract and one
 * without either, and opens both for editing. addContract and addRoute start and end on the
 * SelectCustomerActivity list, and addContract can call addRoute. view and views search only the
 * shown views of the top activity. The h1500dp qualifier makes every screen 1500dp tall.
 */
package com.example.dangerouscargodriver

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.example.dangerouscargodriver.ui.MainActivity
import com.example.dangerouscargodriver.ui.activity.customer.AddContractActivity
import com.example.dangerouscargodriver.ui.activity.customer.AddCustomerActivity
import com.example.dangerouscargodriver.ui.activity.customer.AddRouteActivity
import com.example.dangerouscargodriver.ui.activity.customer.ContractDetailsActivity
import com.example.dangerouscargodriver.ui.activity.customer.CustomerActivity
import com.example.dangerouscargodriver.ui.activity.customer.SelectCustomerActivity
import com.example.dangerouscargodriver.ui.activity.personal.AddPersonalInformationActivity
import com.example.dangerouscargodriver.ui.activity.resource.CargoPackingActivity
import com.example.dangerouscargodriver.ui.activity.resource.contract.ContractResourceActivity
import com.example.dangerouscargodriver.ui.activity.resource.contract.ContractResourceChooseActivity
import com.example.dangerouscargodriver.ui.activity.resource.contract.ContractResourceHaveActivity
import com.example.dangerouscargodriver.ui.activity.resource.contract.ContractResourceSuccessActivity
import com.example.dangerouscargodriver.ui.activity.staff.AddStaffTwoActivity
import com.example.dangerouscargodriver.ui.activity.staff.StaffListActivity
import com.example.dangerouscargodriver.ui.activity.truck.TruckControlActivity
import com.example.dangerouscargodriver.ui.activity.truck.VehiclesActivity
import com.example.dangerouscargodriver.ui.activity.truck.add.AddTruckActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/**
 * J10 contract dispatch and J32 customers, routes and contracts, as a company's admin from the work tab.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1500dp")
class ContractCustomerTest {
    /**
     * JUnit makes a new instance for each test method, so each test gets its own server, which
     * stop ends after the test.
     */
    private val server = AppRun.server()

    @After
    fun stop() = server.stop()

    @Test
    fun aContractOrderToOwnCapacityIsInTheContractsOrdersWithItsTruck() {
        // Each test uses its own phone numbers and company name.
        AppRun.companyUser(server, "13900000061", "顺达危运有限公司")
        // The truck must exist before the driver can be bound to it, and the own-capacity list
        // later offers this truck.
        addTruckAndDriver()

        // The form's own message when going on with nothing filled in (no contract to fill it).
        AppRun.click("合同派单")
        AppRun.until(10.0, "the contract order form") { AppRun.current() is ContractResourceActivity && "下一步" in AppRun.texts() }
        // This runs before any contract is chosen, so the form is still empty.
        AppRun.click("下一步")
        // Checked at once with no wait, against the latest toast Robolectric recorded.
        assertEquals("请输入装货地信息", ShadowToast.getTextOfLatestToast())

        // A contract added from the contract picker fills the addresses and the goods.
        AppRun.clickId(R.id.tv_contract_name)
        AppRun.until(10.0, "the contracts") { "添加合同" in AppRun.texts() }
        // addContract ends on the contract list, so the new contract's name can be clicked next.
        addContract("甲醇运输合同")
        AppRun.click("甲醇运输合同")
        AppRun.until(10.0, "the form with the contract") { AppRun.current() is ContractResourceActivity && "甲醇运输合同" in AppRun.texts() }
        AppRun.clickId(R.id.tv_category)
        AppRun.until(10.0, "the goods") { AppRun.current() is CargoPackingActivity && "甲醇" in AppRun.texts() }
        // Only the weight is typed; the goods name and class come from the contract.
        AppRun.type(R.id.et_weight, "30")
        AppRun.click("确定")
        // The summary line only has to begin with the name, class and weight, so text after them
        // does not matter.
        AppRun.until(10.0, "the weight") { AppRun.texts().any { it.startsWith("甲醇 易燃液体 30吨") } }
        AppRun.clickId(R.id.tv_time)
        AppRun.click("明天")
        // Takes the first shown text that is a period word and a whole hour, e.g. "下午 14:00"
        // matches but "下午 14:30" and "14:00" do not.
        AppRun.click(AppRun.texts().first { Regex("(凌晨|上午|中午|下午|晚上) \\d\\d:00").matches(it) })
        AppRun.click("确定")

        // Own capacity: the company's driver with the truck.
        AppRun.click("下一步")
        AppRun.until(10.0, "the choice") { AppRun.current() is ContractResourceChooseActivity }
        AppRun.click("自有运力")
        AppRun.until(10.0, "the capacity") { AppRun.current() is ContractResourceHaveActivity && "京A12345" in AppRun.texts() }
        AppRun.click("京A12345")
        AppRun.until(10.0, "the success page") { AppRun.current() is ContractResourceSuccessActivity }

        // The contract's orders list the order with that truck.
        AppRun.backToMain()
        AppRun.click("合同派单", R.id.rv_click)
        AppRun.until(10.0, "the contract order form") { AppRun.current() is ContractResourceActivity }
        AppRun.clickId(R.id.tv_contract_name)
        AppRun.until(10.0, "the contracts") { "详情" in AppRun.texts() }
        AppRun.click("详情")
        // The spaces inside the expected text must match the shown line exactly.
        AppRun.until(10.0, "the contract's order") { AppRun.current() is ContractDetailsActivity && "车      辆: 京A12345" in AppRun.texts() }
    }

    @Test
    fun aCustomerAddedWithARouteIsListedAndItsContractShows() {
        AppRun.companyUser(server, "13900000071", "顺安化工物流有限公司")
        AppRun.click("客户管理")
        AppRun.until(10.0, "the customers") { AppRun.current() is CustomerActivity }
        AppRun.click("添加客户")
        AppRun.until(10.0, "the customer form") { AppRun.current() is AddCustomerActivity }
        AppRun.type(R.id.et_company_name, "南京化工有限公司")
        AppRun.type(R.id.et_unified_social_credit_identifier, "91320100MA1XXXXX0A")
        AppRun.type(R.id.et_contact, "王经理")
        AppRun.type(R.id.et_contact_phone, "13900000072")
        // The region is picked before the street address is typed into et_address.
        pickRegion(view(R.id.tv_detailed_address), "江苏省", "南京市", "玄武区")
        AppRun.type(R.id.et_address, "玄武大道1号")
        AppRun.clickId(R.id.tv_route)
        AppRun.until(10.0, "the routes") { "添加线路" in AppRun.texts() }
        // The route created here is in the list when addContract opens its route picker, so
        // addContract selects it and does not add it again.
        addRoute("南京-济南")
        AppRun.click("南京-济南")
        AppRun.clickId(R.id.tv_contract)
        AppRun.until(10.0, "the contracts") { "添加合同" in AppRun.texts() }
        addContract("硫酸年度合同")
        AppRun.click("硫酸年度合同")
        AppRun.until(10.0, "the form") { AppRun.current() is AddCustomerActivity && "硫酸年度合同" in AppRun.texts() }
        AppRun.click("保存")
        // The row must show both the customer's name and its count of one route and one contract.
        AppRun.until(10.0, "the customer listed") { AppRun.current() is CustomerActivity && "南京化工有限公司" in AppRun.texts() && "线路1 合同1" in AppRun.texts() }

        // Its contract, from the customer's edit form.
        AppRun.click("南京化工有限公司")
        AppRun.until(10.0, "the edit form") { AppRun.current() is AddCustomerActivity && "编辑客户" in AppRun.texts() }
        AppRun.clickId(R.id.tv_contract)
        AppRun.until(10.0, "the contracts") { "详情" in AppRun.texts() }
        AppRun.click("详情")
        AppRun.until(10.0, "the contract") { AppRun.current() is ContractDetailsActivity && "硫酸年度合同" in AppRun.texts() }

        // A customer saved without a route or a contract opens for editing too.
        AppRun.backTo(CustomerActivity::class.java)
        AppRun.click("添加客户")
        // The missing 编辑客户 title tells the new-customer form apart from the edit form opened just
        // before.
        AppRun.until(10.0, "the customer form") { AppRun.current() is AddCustomerActivity && "编辑客户" !in AppRun.texts() }
        AppRun.type(R.id.et_company_name, "苏州化工有限公司")
        AppRun.type(R.id.et_unified_social_credit_identifier, "91320500MA1XXXXX0B")
        AppRun.type(R.id.et_contact, "赵经理")
        AppRun.type(R.id.et_contact_phone, "13900000073")
        pickRegion(view(R.id.tv_detailed_address), "江苏省", "南京市", "玄武区")
        AppRun.type(R.id.et_address, "中山路2号")
        AppRun.click("保存")
        AppRun.until(10.0, "the customer listed") { AppRun.current() is CustomerActivity && "苏州化工有限公司" in AppRun.texts() }
        // Opening this customer shows that the edit form works with no route and no contract.
        AppRun.click("苏州化工有限公司")
        AppRun.until(10.0, "its edit form") { AppRun.current() is AddCustomerActivity && "编辑客户" in AppRun.texts() }
    }

    /** In 车辆管理 a truck 京A12345; in 人员管理 a driver bound to it. */
    private fun addTruckAndDriver() {
        AppRun.click("车辆管理")
        AppRun.until(10.0, "the vehicles") { AppRun.current() is VehiclesActivity }
        AppRun.click("添加车辆")
        AppRun.until(10.0, "the truck form") { AppRun.current() is AddTruckActivity }
        AppRun.type(R.id.et_truck_no, "京A12345")
        // pick opens the class picker, chooses the option and confirms it.
        pick(R.id.tv_truck_class, "罐式")
        AppRun.type(R.id.et_weight, "30")
        pick(R.id.tv_sg_class, "易燃液体")
        AppRun.click("保存")
        AppRun.until(10.0, "the truck saved") { AppRun.current() is VehiclesActivity }
        AppRun.backToMain()

        AppRun.click("人员管理")
        // Waits only for any screen other than the main one; view then throws
        // NoSuchElementException if the company row is not shown yet.
        AppRun.until(10.0, "the departments") { AppRun.current() !is MainActivity }
        view(R.id.tv_company_name).performClick()
        AppRun.until(10.0, "the staff list") { AppRun.current() is StaffListActivity }
        AppRun.fillNewStaff("驾驶员", "张师傅", "13900000062")
        // Binding the truck here is what makes this driver appear with it under own capacity in
        // the first test.
        AppRun.clickId(R.id.tv_binding_car)
        AppRun.until(10.0, "the trucks") { AppRun.current() is TruckControlActivity && "京A12345" in AppRun.texts() }
        AppRun.click("京A12345")
        AppRun.until(10.0, "the bound truck") { AppRun.current() is AddPersonalInformationActivity && "京A12345" in AppRun.texts() }
        AppRun.click("下一步")
        AppRun.until(10.0, "step two") { AppRun.current() is AddStaffTwoActivity }
        AppRun.click("提交")
        AppRun.until(10.0, "the staff list") { AppRun.current() is StaffListActivity && "张师傅" in AppRun.texts() }
        // Ends on the main screen, where the next steps look for the work tab's tools.
        AppRun.backToMain()
    }

    /** From a contract list: a contract of 甲醇 (易燃液体, 500 tonnes) on a new route; ends back on the list. */
    private fun addContract(name: String) {
        // The caller must be on a contract list that shows 添加合同.
        AppRun.click("添加合同")
        AppRun.until(10.0, "the contract form") { AppRun.current() is AddContractActivity }
        AppRun.type(R.id.et_contract_name, name)
        // The first tv_goods click opens the goods screen from the contract form; the second, on
        // that goods screen, opens the dialog for the goods name.
        AppRun.clickId(R.id.tv_goods)
        AppRun.until(10.0, "the goods") { AppRun.current() is CargoPackingActivity }
        AppRun.clickId(R.id.tv_goods)
        AppRun.until(10.0, "the goods name") { "添加货物" in AppRun.texts() }
        AppRun.type(R.id.et_name, "甲醇")
        AppRun.click("确定")
        // Waits until the name shows and the dialog has closed before picking the class.
        AppRun.until(10.0, "the goods saved") { "甲醇" in AppRun.texts() && "添加货物" !in AppRun.texts() }
        pick(R.id.tv_class, "易燃液体")
        AppRun.type(R.id.et_weight, "500")
        AppRun.click("确定")
        AppRun.until(10.0, "the contract form") { AppRun.current() is AddContractActivity }
        AppRun.clickId(R.id.tv_route)
        AppRun.until(10.0, "the routes") { "添加线路" in AppRun.texts() }
        // The route is added only if the list lacks it: in the customer test it already exists,
        // and in the contract test it is created here.
        if ("南京-济南" !in AppRun.texts()) addRoute("南京-济南")
        AppRun.click("南京-济南")
        AppRun.until(10.0, "the route") { AppRun.current() is AddContractActivity && "南京-济南" in AppRun.texts() }
        AppRun.click("保存")
        // The contract list is a SelectCustomerActivity, like the route list.
        AppRun.until(10.0, "the contract listed") { AppRun.current() is SelectCustomerActivity && name in AppRun.texts() }
    }

    /** From the route list: 南京玄武区 to 济南历城区, 620 km; ends back on the list. */
    private fun addRoute(name: String) {
        AppRun.click("添加线路")
        AppRun.until(10.0, "the route form") { AppRun.current() is AddRouteActivity }
        AppRun.type(R.id.et_route_name, name)
        AppRun.type(R.id.et_mileage, "620")
        // The form has two tv_address views and two et_phone views; index 0 is the first in
        // view-tree order and index 1 the second, so the first pair is the route's start and the
        // second its end.
        pickRegion(views(R.id.tv_address)[0], "江苏省", "南京市", "玄武区")
        (views(R.id.et_phone)[0] as TextView).text = "13900000081"
        pickRegion(views(R.id.tv_address)[1], "山东省", "济南市", "历城区")
        (views(R.id.et_phone)[1] as TextView).text = "13900000082"
        AppRun.click("保存")
        AppRun.until(10.0, "the route listed") { AppRun.current() is SelectCustomerActivity && name in AppRun.texts() }
    }

    /**
     * Used for single-level pickers that are confirmed with 确定; the option must appear within the
     * wait.
     */
    private fun pick(viewId: Int, option: String) {
        view(viewId).performClick()
        AppRun.until(10.0, option) { option in AppRun.texts() }
        AppRun.click(option)
        AppRun.click("确定")
    }

    /** Opens a region picker from the view and picks the region level by level. */
    private fun pickRegion(from: View, vararg names: String) {
        from.performClick()
        // Selecting the province tab makes the picking start at the top level.
        AppRun.clickId(R.id.tv_tab_province)
        for (name in names) {
            AppRun.until(10.0, name) { name in AppRun.texts() }
            // Each name is sought within rv_list.
            AppRun.click(name, R.id.rv_list)
        }
        // Runs the app a further 0.5 before returning, because nothing is awaited after the last
        // level is clicked.
        AppRun.run(0.5)
    }

    /**
     * first() throws NoSuchElementException when no shown view has the id.
     */
    private fun view(id: Int): View = views(id).first()

    /** The shown views of this id on the screen on top, in order. */
    private fun views(id: Int): List<View> {
        val out = mutableListOf<View>()
        fun walk(v: View) {
            // A view that is not shown is skipped together with all its children, since none of
            // them can be shown either.
            if (!v.isShown) return
            if (v.id == id) out += v
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(AppRun.current()!!.window.decorView)
        return out
    }
}
