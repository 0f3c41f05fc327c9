/*
 * Runs one company admin through four screens in turn, going back to the main screen between them.
 * The onboarding files are signed with a drawn stroke and stay signed when reopened. One of three
 * courses is marked learned. An inspection is refused for want of a bound truck. The data centre's
 * inspection log lists the added truck as not submitted.
 */
package com.example.dangerouscargodriver

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import com.example.dangerouscargodriver.ui.activity.data.DataCenterActivity
import com.example.dangerouscargodriver.ui.activity.data.VehicleInspectionActivity
import com.example.dangerouscargodriver.ui.activity.entry.EmployeeEntryActivity
import com.example.dangerouscargodriver.ui.activity.entry.SignatureEntryActivity
import com.example.dangerouscargodriver.ui.activity.inspection.SafetyInspectionActivity
import com.example.dangerouscargodriver.ui.activity.training.SafetyTrainingActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/**
 * J37: the employee signs the onboarding files on the signature pad and they show as signed; a safety
 * course is finished; an inspection needs a bound truck; the data centre's inspection log lists the
 * company's truck as not yet checked today.
 */
@RunWith(RobolectricTestRunner::class)
class OnboardingDataCentreTest {
    private val server = AppRun.server()

    @After
    fun stop() = server.stop()

    @Test
    fun theOnboardingIsSignedAndTheDataCentreListsTheChecks() {
        AppRun.companyUser(server, "13900003701", "平安危运有限公司")
        // The added truck appears in the inspection log, yet the inspection below still expects
        // the no-bound-truck message.
        AppRun.addTruck("苏A37001")

        AppRun.click("员工录入")
        AppRun.until(10.0, "the files") { AppRun.current() is EmployeeEntryActivity && "未签字" in AppRun.texts() }
        AppRun.click("签署文件")
        // Waiting for a width above zero keeps the stroke's points, x 10 to 60 at y 20, from
        // landing on a pad not yet laid out.
        AppRun.until(10.0, "the signature pad laid out") { AppRun.current() is SignatureEntryActivity && AppRun.current()!!.findViewById<View>(R.id.handwriting).width > 0 }
        val pad = AppRun.current()!!.findViewById<View>(R.id.handwriting)
        // This is one stroke: down at 10, a move to 60 and up at 60, all sharing the time t as
        // both down time and event time.
        val t = SystemClock.uptimeMillis()
        for ((action, x) in listOf(MotionEvent.ACTION_DOWN to 10f, MotionEvent.ACTION_MOVE to 60f, MotionEvent.ACTION_UP to 60f)) {
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, 20f, 0))
        }
        AppRun.click("保存签名")
        AppRun.until(10.0, "the files signed") { AppRun.current() is EmployeeEntryActivity && "已签字" in AppRun.texts() && "未签字" !in AppRun.texts() }
        AppRun.backToMain()
        // Reopening the list checks that the signatures outlast the screen that saved them.
        AppRun.click("员工录入")
        AppRun.until(10.0, "the files, still signed") { AppRun.current() is EmployeeEntryActivity && "已签字" in AppRun.texts() && "未签字" !in AppRun.texts() }
        AppRun.backToMain()

        AppRun.click("安全培训")
        AppRun.until(10.0, "the courses") { AppRun.current() is SafetyTrainingActivity && "已完成 0/3 门课程" in AppRun.texts() }
        AppRun.click("车辆出车前安全检查")
        AppRun.click("已学完")
        AppRun.until(10.0, "the course finished") { "已完成 1/3 门课程" in AppRun.texts() }
        AppRun.backToMain()

        AppRun.click("安全检查")
        AppRun.until(10.0, "the check items") { AppRun.current() is SafetyInspectionActivity && "暂无检查记录" in AppRun.texts() }
        AppRun.click("提交检查")
        AppRun.until(10.0, "the message") { ShadowToast.getTextOfLatestToast() == "您未绑定车辆，请联系管理员或调度员绑定" }
        AppRun.backToMain()

        AppRun.click("数据中心")
        AppRun.until(10.0, "the data centre") { AppRun.current() is DataCenterActivity }
        AppRun.click("车检数据  >")
        AppRun.until(10.0, "the inspection log") { AppRun.current() is VehicleInspectionActivity && "苏A37001" in AppRun.texts() }
        // The status sits two texts after the plate in the screen's text order: with the plate at
        // index k, index k + 2 must read 未提交.
        assertEquals("未提交", AppRun.texts()[AppRun.texts().indexOf("苏A37001") + 2])
    }
}
