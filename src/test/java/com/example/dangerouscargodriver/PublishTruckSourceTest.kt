package com.example.dangerouscargodriver

import com.example.dangerouscargodriver.ui.MainActivity
import com.example.dangerouscargodriver.ui.activity.options.AddOptionsActivity
import com.example.dangerouscargodriver.ui.activity.options.VehicleInformationActivity
import com.example.dangerouscargodriver.ui.activity.successful.ReleaseSuccessActivity
import com.example.dangerouscargodriver.ui.activity.truck.TruckSourceListActivity
import com.example.dangerouscargodriver.ui.fragment.home.SgListHomeFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Publishing a truck source (J11, issue 12) as a company's user, from the work tab: the truck hall
 * lists it once however often it is refreshed, and the tools' "车源管理" lists it as the user's.
 */
@RunWith(RobolectricTestRunner::class)
class PublishTruckSourceTest {
    private val server = AppRun.server()

    @After
    fun stop() = server.stop()

    @Test
    fun aPublishedTruckSourceIsListedInTheTruckHall() {
        AppRun.companyUser(server, "13900000031", "顺安危运有限公司")
        AppRun.click("发布车源")
        AppRun.until(10.0, "the truck source form") { AppRun.current() is AddOptionsActivity && "*出发地" in AppRun.texts() }
        AppRun.click("+ 添加", R.id.ll_start_city)
        AppRun.pickRegions("江苏省", "南京市", "玄武区")
        AppRun.click("+ 添加", R.id.ll_end_city)
        AppRun.pickRegions("山东省", "济南市", "历下区")
        AppRun.click("+ 填写车辆信息")
        AppRun.until(10.0, "the vehicle form") { AppRun.current() is VehicleInformationActivity && "危险品厢式货车" in AppRun.texts() }
        AppRun.click("危险品厢式货车")
        AppRun.click("腐蚀性物质")
        AppRun.scrollForm()
        AppRun.type(R.id.et_weight, "30")
        AppRun.click("确定")
        AppRun.until(10.0, "the truck source form") { AppRun.current() is AddOptionsActivity }
        AppRun.scrollForm()
        AppRun.click("长期")
        AppRun.type(R.id.et_name, "李经理")
        AppRun.click("发布")
        AppRun.until(20.0, "the success page") { AppRun.current() is ReleaseSuccessActivity }

        AppRun.current()!!.finish()
        AppRun.until(10.0, "the main screen") { AppRun.current() is MainActivity }
        AppRun.clickId(R.id.rb_main_home)
        AppRun.click("车源大厅")
        AppRun.until(20.0, "the truck source in the hall") { AppRun.texts().containsAll(listOf("玄武区", "历下区")) }
        AppRun.refresh(truckHall().vb.smrList)
        assertEquals(1, AppRun.texts().count { it == "历下区" })

        AppRun.clickId(R.id.rb_main_chat)
        AppRun.click("车源管理")
        AppRun.until(10.0, "my truck sources") { AppRun.current() is TruckSourceListActivity && "玄武区 → 历下区" in AppRun.texts() }
    }

    private fun truckHall(): SgListHomeFragment {
        return AppRun.fragments()
            .filterIsInstance<SgListHomeFragment>().first { it.isResumed && it.arguments?.getInt("type") == 2 }
    }
}
