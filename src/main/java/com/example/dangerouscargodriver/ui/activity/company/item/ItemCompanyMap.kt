/*
 * Binds a company card that shows the company's address, an optional straight-line distance, a
 * navigation button and an embedded map with a marker. All values come from the CompanyPortalInfo
 * passed to the constructor, and the saved-instance Bundle is handed to the map view's onCreate on
 * every bind. Map setup is queued with post so it runs after the current bind pass, while the
 * navigation click reads the company fields when it fires and forwards them to MapTransitActivity
 * as extras.
 */
package com.example.dangerouscargodriver.ui.activity.company.item

import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import com.amap.api.maps.CameraUpdate
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.TextureMapView
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.MarkerOptions
import com.angcyo.dsladapter.DslAdapterItem
import com.angcyo.dsladapter.DslViewHolder
import com.blankj.utilcode.util.SizeUtils
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.CompanyPortalInfo
import com.example.dangerouscargodriver.ext.gone
import com.example.dangerouscargodriver.ext.visible
import com.example.dangerouscargodriver.ui.activity.company.CompanyMarkerAdapter
import com.example.dangerouscargodriver.ui.activity.map.MapTransitActivity
import com.example.dangerouscargodriver.utils.formDoubleGreaterThanZero

/**
 * 公司介绍.
 *
 */
class ItemCompanyMap constructor(
    private var mCompanyPortalInfo: CompanyPortalInfo?,
    private val baseSavedInstanceState: Bundle?,
) : DslAdapterItem() {

    /**
     * Tag and layout tell the adapter to inflate item_company_map for this item.
     */
    init {
        itemTag = "ItemCompanyMap"
        itemLayoutId = R.layout.item_company_map
    }

    override fun onItemBind(
        itemHolder: DslViewHolder,
        itemPosition: Int,
        adapterItem: DslAdapterItem,
        payloads: List<Any>,
    ) {
        super.onItemBind(itemHolder, itemPosition, adapterItem, payloads)

        // Province, city, town and street address are joined with no separator between them.
        itemHolder.tv(R.id.tv_address)?.text = StringBuilder().apply {
            append(mCompanyPortalInfo?.company_info?.province_name)
            append(mCompanyPortalInfo?.company_info?.city_name)
            append(mCompanyPortalInfo?.company_info?.town_name)
            append(mCompanyPortalInfo?.company_info?.address)
        }.toString()

        if (mCompanyPortalInfo?.company_info?.linear_distance?.toDoubleOrNull().formDoubleGreaterThanZero()) {
            itemHolder.tv(R.id.tv_distance)?.let {
                it.text = StringBuilder().apply {
                    append("距您直线")
                    append(mCompanyPortalInfo?.company_info?.linear_distance)
                    append("km")
                }.toString()
                it.visible()
            }
        } else {
            // Hiding the row in the else branch clears any distance left from an earlier bind of
            // the same holder.
            itemHolder.tv(R.id.tv_distance)?.let { it.gone() }
        }

        itemHolder.tv(R.id.tv_navigation)?.setOnClickListener {
            itemHolder.context.apply {
                startActivity(Intent(itemHolder.context, MapTransitActivity::class.java).apply {
                    putExtra(
                        "LAT",
                        mCompanyPortalInfo?.company_info?.lat?.toDouble()
                    )
                    putExtra(
                        "LNG",
                        mCompanyPortalInfo?.company_info?.lng?.toDouble()
                    )
                    putExtra(
                        "ADDRESS_TYPE",
                        mCompanyPortalInfo?.company_info?.co_name
                    )
                    // toString on a null address yields the string "null", so this extra is always
                    // a String.
                    putExtra(
                        "ADDRESS",
                        mCompanyPortalInfo?.company_info?.address.toString()
                    )
                })
            }
        }

        // The safe cast leaves mapView null when the view is not a TextureMapView, and every
        // following map call is then skipped.
        val mapView =
            itemHolder.v(R.id.aMap) as? TextureMapView
        mapView?.onCreate(baseSavedInstanceState)

        // Inside the posted block, the zoom is set to 13 and the info-window adapter is attached
        // before the marker is added. The camera is then moved again to the same coordinates, also
        // at zoom 13, falling back to 30.39, 120.30 when lat or lng is missing.
        mapView?.post {
            // 地图标注
            mapView.map.moveCamera(CameraUpdateFactory.zoomTo(13f));
            mapView.map.setInfoWindowAdapter(CompanyMarkerAdapter(itemHolder.context))
            // 在地图上添加marker
            val options = MarkerOptions()
            // The marker is titled with co_name and placed at lat/lng, using 0.0 for a missing
            // coordinate.
            val markerOptions = options
                .title(mCompanyPortalInfo?.company_info?.co_name)
                .position(
                    LatLng(
                        mCompanyPortalInfo?.company_info?.lat?.toDouble() ?: 0.0,
                        mCompanyPortalInfo?.company_info?.lng?.toDouble() ?: 0.0,
                    )
                )
            // The marker bitmap is decoded from the mipmap resource again on each bind.
            markerOptions.icon(
                BitmapDescriptorFactory.fromBitmap(
                    BitmapFactory.decodeResource(
                        itemHolder.context.resources,
                        R.mipmap.ic_map_mark
                    )
                )
            )
            // A flat marker lies on the map surface instead of facing the camera.
            markerOptions.setFlat(true)
            val customMarker = mapView.map.addMarker(markerOptions)
            // The info window is drawn by the CompanyMarkerAdapter set earlier, so that adapter
            // must be attached before this call.
            customMarker.showInfoWindow()

            // 定位中国（经度和纬度）
            val latlng = LatLng(
                mCompanyPortalInfo?.company_info?.lat?.toDouble() ?: 30.39,
                mCompanyPortalInfo?.company_info?.lng?.toDouble() ?: 120.30
            )
            // 将视角指定有新的经纬度
            val update: CameraUpdate =
                CameraUpdateFactory.newCameraPosition(CameraPosition(latlng, 13f, 0.0f, 0.0f))
            // 移动视角到当前的视角
            mapView.map.moveCamera(update)

        }

        // A 15dp bottom inset separates this item from the next one.
        itemBottomInsert = SizeUtils.dp2px(15f)
    }
}
