/*
 * Shows a map with a destination marker taken from the intent. After one location fix, it adds a
 * marker for the device and shows the straight-line distance between the two points. The activity
 * forwards onCreate, onResume, onPause and onDestroy to the MapView. The location client created
 * in initData is destroyed together with the activity.
 */
package com.example.dangerouscargodriver.ui.activity.map

import android.os.Bundle
import android.view.View
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.MarkerOptions
import com.example.dangerouscargodriver.BaseApplication
import com.example.dangerouscargodriver.base.activity.BaseAmazingActivity
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.databinding.ActivityMapTransitBinding
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * 到企业的路线：地图上标出本机位置（起点）和目的地（LAT、LNG），下方为目的地名称、地址与直线距离。
 * 目的地名称 ADDRESS_TYPE，地址 ADDRESS。
 */
class MapTransitActivity : BaseAmazingActivity<ActivityMapTransitBinding, BaseViewModel>(ActivityMapTransitBinding::inflate) {

    /**
     * NaN is the default for a missing extra, so the destination is null unless both LAT and LNG
     * are supplied. A supplied 0.0 still counts as a real coordinate.
     */
    private val end: LatLng? by lazy {
        val lat = intent.getDoubleExtra("LAT", Double.NaN)
        val lng = intent.getDoubleExtra("LNG", Double.NaN)
        if (lat.isNaN() || lng.isNaN()) null else LatLng(lat, lng)
    }

    private var client: AMapLocationClient? = null

    override fun initView(savedInstanceState: Bundle?) {
        vb.title.headTitle.text = "路线"
        vb.title.ibBack.setOnClickListener { finish() }
        vb.map.onCreate(savedInstanceState)
        vb.tvName.text = intent.getStringExtra("ADDRESS_TYPE") ?: "终点"
        vb.tvAddress.text = intent.getStringExtra("ADDRESS")
        vb.tvDistance.text = "正在定位…"
        end?.let {
            vb.map.map.addMarker(MarkerOptions().position(it).title(vb.tvName.text.toString()))
            // Centres the camera on the destination at zoom 13 with no tilt or bearing. Without a
            // destination, the map keeps its default camera.
            vb.map.map.moveCamera(CameraUpdateFactory.newCameraPosition(CameraPosition(it, 13f, 0f, 0f)))
        }
    }

    override fun initData() {
        client = AMapLocationClient(BaseApplication.appContext).apply {
            // Requests a single fix rather than continuous updates.
            setLocationOption(AMapLocationClientOption().apply { isOnceLocation = true })
            setLocationListener { location ->
                val target = end
                // A non-zero errorCode means the fix failed. A missing destination is reported
                // first, since no distance can be computed either way.
                if (location.errorCode != 0 || target == null) {
                    vb.tvDistance.text = if (target == null) "终点位置未知" else "定位失败，无法计算距离"
                    return@setLocationListener
                }
                val start = LatLng(location.latitude, location.longitude)
                vb.map.map.addMarker(MarkerOptions().position(start).title("我的位置"))
                // Formats the distance to one decimal, so 12.345 km becomes "12.3 km".
                vb.tvDistance.text = "从我的位置出发，直线距离 %.1f km".format(distanceKm(start, target))
            }
            startLocation()
        }
    }

    /** 两点间的球面距离（km） */
    private fun distanceKm(a: LatLng, b: LatLng): Double {
        val rad = Math.PI / 180
        val h = sin((b.latitude - a.latitude) * rad / 2).pow(2) +
                cos(a.latitude * rad) * cos(b.latitude * rad) * sin((b.longitude - a.longitude) * rad / 2).pow(2)
        return 2 * 6371.0 * asin(sqrt(h))
    }

    override fun initListener() {
    }

    override fun onClick(v: View?) {
    }

    override fun onResume() {
        super.onResume()
        vb.map.onResume()
    }

    override fun onPause() {
        super.onPause()
        vb.map.onPause()
    }

    /**
     * Releases the location client before the map, and both before super.onDestroy.
     */
    override fun onDestroy() {
        client?.onDestroy()
        vb.map.onDestroy()
        super.onDestroy()
    }
}
