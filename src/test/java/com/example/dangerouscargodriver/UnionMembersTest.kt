package com.example.dangerouscargodriver

import android.Manifest
import android.view.MotionEvent
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.example.dangerouscargodriver.ui.MainActivity
import com.example.dangerouscargodriver.ui.activity.alliance.MyAllianceActivity
import com.example.dangerouscargodriver.ui.activity.company.CompanyNewDetailsActivity
import com.example.dangerouscargodriver.ui.activity.company.PortalTruckDetailActivity
import com.example.dangerouscargodriver.ui.activity.union.UnionMembersActivity
import com.example.dangerouscargodriver.utils.SPUtil
import com.google.gson.JsonObject
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.PageApi
import stubserver.PortalApi

/**
 * J40: the alliance map (my alliance → alliance members) lists the park's members near the device,
 * from the backend; its 车辆 layer shows a member's truck where its GPS put it, whose card opens the truck's
 * details; a tap on a company opens its portal.
 */
@RunWith(RobolectricTestRunner::class)
class UnionMembersTest {
    private val server = AppRun.server()

    @After
    fun stop() {
        server.stop()
        System.clearProperty("amap.location.latitude")
        System.clearProperty("amap.location.longitude")
    }

    @Test
    fun theAllianceMapListsTheParkMembersAndOpensAPortal() {
        // The device is in Nanjing and may be located.
        System.setProperty("amap.location.latitude", "32.05")
        System.setProperty("amap.location.longitude", "118.78")
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION
        )
        SPUtil.put("isFirst", false)
        AppRun.launch()
        AppRun.until(30.0, "the main screen") { AppRun.current() is MainActivity }
        AppRun.login(server, "13900000001")

        // A transport company enters the platform; the platform approves it and the company gives its
        // address and point in Nanjing.
        AppRun.applyAsCompany("金陵危运有限公司", "周经理", "13900000001")
        val company = PageApi.approveSettled(server.store(), server.store().table("settled_audits")[0]["audit_id"].asInt)
        PortalApi.editCompany(server.store(), company["co_id"].asInt, JsonObject().apply {
            addProperty("province_id", "32")
            addProperty("city_id", "3201")
            addProperty("address", "中山北路88号")
            addProperty("lat", "32.08")
            addProperty("lng", "118.76")
        })
        AppRun.backToMain()
        AppRun.refresh(AppRun.current()!!.findViewById<SmartRefreshLayout>(R.id.smr_work))
        AppRun.until(20.0, "the company's tools") { "我的联盟" in AppRun.texts() }
        // It adds a truck, whose GPS reports it in Nanjing.
        AppRun.addTruck("苏A40001")
        PortalApi.truckAt(server.store(), server.store().table("trucks").single()["tid"].asInt, 32.06, 118.77)

        // My alliance opens the members' map, which counts the member near the device.
        AppRun.click("我的联盟")
        AppRun.until(10.0, "my alliance") { AppRun.current() is MyAllianceActivity }
        AppRun.click("联盟成员")
        AppRun.until(20.0, "the members' map") { AppRun.current() is UnionMembersActivity && "为你找到1家联盟成员" in AppRun.texts() }

        // The members' list shows it; a tap opens its portal.
        AppRun.click("为你找到1家联盟成员")
        AppRun.until(20.0, "the members' list") { "金陵危运有限公司" in AppRun.texts() }
        AppRun.click("金陵危运有限公司")
        AppRun.until(20.0, "the portal") { AppRun.current() is CompanyNewDetailsActivity && "金陵危运有限公司" in AppRun.texts() }
        AppRun.current()!!.finish()
        AppRun.until(10.0, "the members' map") { AppRun.current() is UnionMembersActivity }

        // The 车辆 layer shows the truck; a tap on it shows its card, which opens its details.
        AppRun.click("车辆")
        val map = AppRun.current()!!.findViewById<MapView>(R.id.map)
        map.map.moveCamera(CameraUpdateFactory.newCameraPosition(CameraPosition(LatLng(32.06, 118.77), 14f, 0f, 0f)))
        AppRun.until(20.0, "the truck's card") {
            for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
                map.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, map.width / 2f, map.height / 2f, 0))
            }
            "苏A40001" in AppRun.texts()
        }
        assertTrue("江苏省南京市玄武区" in AppRun.texts())
        AppRun.clickId(R.id.cl_car)
        AppRun.until(20.0, "the truck's details") { AppRun.current() is PortalTruckDetailActivity && "车辆载重：30吨" in AppRun.texts() }
    }
}
