package com.example.dangerouscargodriver

import android.view.View
import com.example.dangerouscargodriver.ui.MainActivity
import com.example.dangerouscargodriver.ui.activity.motorcade.MotorcadeActivity
import com.example.dangerouscargodriver.ui.activity.motorcade.MotorcadeDetailActivity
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
 * J31: a company adds a truck, and its truck team's detail opens from 车队管理 through the ARouter route.
 */
@RunWith(RobolectricTestRunner::class)
class FleetCarrierTest {
    private val server = AppRun.server()

    @After
    fun stop() = server.stop()

    private fun pick(viewId: Int, option: String) {
        AppRun.current()!!.findViewById<View>(viewId).performClick()
        AppRun.until(10.0, option) { option in AppRun.texts() }
        AppRun.click(option)
        AppRun.click("确定")
    }

    @Test
    fun anAddedTruckIsInTheTeamWhoseDetailOpensByRoute() {
        SPUtil.put("isFirst", false)
        AppRun.launch()
        AppRun.until(30.0, "the main screen") { AppRun.current() is MainActivity }
        AppRun.enterCompany(server, "13900000041", "安达危运有限公司")

        // A truck added in 车辆管理 (a plate is required first).
        AppRun.click("车辆管理")
        AppRun.until(10.0, "the vehicles") { AppRun.current() is VehiclesActivity }
        AppRun.click("添加车辆")
        AppRun.until(10.0, "the truck form") { AppRun.current() is AddTruckActivity }
        AppRun.run(1.0)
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
        AppRun.until(10.0, "the team's detail") { AppRun.current() is MotorcadeDetailActivity && "安达危运有限公司车队" in AppRun.texts() }
    }
}
