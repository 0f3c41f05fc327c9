/*
 * Walks a company manager through the staff pages under Robolectric against a stub server. The
 * manager adds a department, first checking that an empty name is refused, and adds a dispatcher
 * to the staff list. That person is then moved by long press from the default department into the
 * new one, and the new department is renamed while its members are kept. Last, the dispatcher role
 * loses the 派单 permission, and the role list's summary must reflect it. Each step waits on the
 * current activity and its visible texts before acting.
 */
package com.example.dangerouscargodriver

import android.view.View
import android.widget.TextView
import com.example.dangerouscargodriver.ui.MainActivity
import com.example.dangerouscargodriver.ui.activity.department.AddDepartmentActivity
import com.example.dangerouscargodriver.ui.activity.department.DepartmentActivity
import com.example.dangerouscargodriver.ui.activity.department.DepartmentDetailsActivity
import com.example.dangerouscargodriver.ui.activity.department.DepartmentManagementActivity
import com.example.dangerouscargodriver.ui.activity.department.EditDepartmentNameActivity
import com.example.dangerouscargodriver.ui.activity.role.RoleEditActivity
import com.example.dangerouscargodriver.ui.activity.role.RoleManagementActivity
import com.example.dangerouscargodriver.ui.activity.staff.StaffListActivity
import com.example.dangerouscargodriver.utils.SPUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/**
 * J30: from the tool grid's 人员管理, a staff member added with a role is moved into a new department,
 * whose page lists them; a role's permission change shows in the role list.
 */
@RunWith(RobolectricTestRunner::class)
class StaffDepartmentRoleTest {
    /**
     * Each test instance gets its own server, and stop() shuts it down after the test.
     */
    private val server = AppRun.server()

    @After
    fun stop() = server.stop()

    /**
     * Walks the view tree level by level from the decor view; generateSequence stops when ifEmpty
     * turns an empty level into null. It returns the first shown TextView whose text equals the
     * argument, and first throws NoSuchElementException when none matches.
     */
    private fun shown(text: String): View =
        generateSequence(listOf(AppRun.current()!!.window.decorView)) { level ->
            level.flatMap { v -> if (v is android.view.ViewGroup) (0 until v.childCount).map { v.getChildAt(it) } else emptyList() }
                .ifEmpty { null }
        }.flatten().first { it is TextView && it.text.toString() == text && it.isShown }

    @Test
    fun aStaffMemberMovesIntoADepartmentAndARoleLosesAPermission() {
        SPUtil.put("isFirst", false)
        AppRun.launch()
        AppRun.until(30.0, "the main screen") { AppRun.current() is MainActivity }
        AppRun.enterCompany(server, "13900000031", "顺安危运有限公司")

        // A department needs a name: the screen's own message, then one named 运输部.
        AppRun.click("人员管理")
        AppRun.until(10.0, "the departments") { AppRun.current() is DepartmentActivity && "默认部门" in AppRun.texts() }
        AppRun.click("添加部门")
        AppRun.until(10.0, "the new department") { AppRun.current() is AddDepartmentActivity }
        AppRun.click("保存")
        // Read straight after the click with no wait, so the empty-name toast must be raised
        // synchronously.
        assertEquals("请输入部门名称", ShadowToast.getTextOfLatestToast())
        // The name is typed on EditDepartmentNameActivity, which hands it back to the add screen.
        AppRun.current()!!.findViewById<View>(R.id.ll_department_name).performClick()
        AppRun.until(10.0, "the name form") { AppRun.current() is EditDepartmentNameActivity }
        AppRun.type(R.id.et_name, "运输部")
        AppRun.click("确定")
        AppRun.until(10.0, "the name") { AppRun.current() is AddDepartmentActivity && "运输部" in AppRun.texts() }
        AppRun.click("保存")
        AppRun.until(10.0, "the department list") { AppRun.current() is DepartmentActivity && "运输部" in AppRun.texts() }

        // The company's staff list adds a dispatcher.
        AppRun.current()!!.findViewById<View>(R.id.tv_company_name).performClick()
        AppRun.until(10.0, "the staff list") { AppRun.current() is StaffListActivity }
        AppRun.fillNewStaff("调度员", "王小明", "13900000032")
        AppRun.click("确认添加")
        AppRun.until(20.0, "the staff list") { AppRun.current() is StaffListActivity && "王小明" in AppRun.texts() }

        // From the default department, a long press moves them into 运输部, whose page then lists them.
        AppRun.backToMain()
        AppRun.click("人员管理")
        AppRun.until(10.0, "the departments") { AppRun.current() is DepartmentActivity && "默认部门" in AppRun.texts() }
        AppRun.click("默认部门")
        AppRun.until(10.0, "the default department") { AppRun.current() is DepartmentDetailsActivity && "王小明" in AppRun.texts() }
        // Starting from the name's own TextView and then its parents, the first long-clickable
        // view is long-pressed; that is the row that opens the picker.
        shown("王小明").let { v -> generateSequence(v) { it.parent as? View }.first { it.isLongClickable }.performLongClick() }
        AppRun.until(10.0, "the department picker") { AppRun.current() is DepartmentManagementActivity && "运输部" in AppRun.texts() }
        AppRun.click("运输部")
        AppRun.click("移动到该部门")
        // The confirm button lives in a popup, so clickPopup is used rather than a text click on
        // the activity.
        AppRun.clickPopup(R.id.tv_confirm)
        // The move counts as done once the default department's page stops listing the person.
        AppRun.until(10.0, "the move") { AppRun.current() is DepartmentDetailsActivity && "王小明" !in AppRun.texts() }
        // Finishing returns to the department list, where the renamed department is opened to
        // confirm the member arrived.
        AppRun.current()!!.finish()
        AppRun.until(10.0, "the departments") { AppRun.current() is DepartmentActivity }
        AppRun.click("运输部")
        AppRun.until(10.0, "运输部's members") { AppRun.current() is DepartmentDetailsActivity && "王小明" in AppRun.texts() }

        // Renamed on its page, 运输部 keeps its members.
        AppRun.current()!!.findViewById<View>(R.id.ll_department_name).performClick()
        AppRun.until(10.0, "the name form") { AppRun.current() is EditDepartmentNameActivity }
        AppRun.type(R.id.et_name, "运输一部")
        AppRun.click("确定")
        // Including AppRun.idle() in the wait lets the page finish reloading before the member
        // check below.
        AppRun.until(10.0, "the new name") { AppRun.current() is DepartmentDetailsActivity && "运输一部" in AppRun.texts() && AppRun.idle() }
        assertTrue("王小明" in AppRun.texts())

        // The dispatcher role gives up 派单; the role list shows it without.
        AppRun.backToMain()
        AppRun.click("角色权限管理")
        AppRun.until(10.0, "the roles") { AppRun.current() is RoleManagementActivity && AppRun.texts().any { it.contains("派单") } }
        AppRun.click("调度员")
        AppRun.until(10.0, "the role editor") { AppRun.current() is RoleEditActivity && "人员管理" in AppRun.texts() }
        // The role editor's list is scrolled so the 派单 item is laid out and can be found for the
        // click.
        AppRun.current()!!.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_dsl).scrollToPosition(5)
        AppRun.click("派单")
        AppRun.click("保存")
        AppRun.until(10.0, "the role saved") { AppRun.current() is RoleManagementActivity }
        AppRun.backToMain()
        AppRun.click("角色权限管理")
        AppRun.until(10.0, "the role list") {
            // The expected permission summary lacks 派单, which was just unticked and saved.
            AppRun.current() is RoleManagementActivity && "人员管理、车辆管理、订单配置" in AppRun.texts()
        }
    }
}
