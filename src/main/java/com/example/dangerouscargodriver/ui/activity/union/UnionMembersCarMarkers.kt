/*
 * Fills the car multi-point overlay from model.truck_list, and each point carries its truck entry
 * as its object.
 */
package com.example.dangerouscargodriver.ui.activity.union

import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.MultiPointItem
import com.example.dangerouscargodriver.bean.LogisticsParkModel
import com.example.dangerouscargodriver.utils.dlcIsEmpty
import com.example.dangerouscargodriver.utils.dlcIsNotEmpty

/**
 * 车辆列表
 */
internal fun UnionMembersActivity.addCarMarkers(model: LogisticsParkModel) {
    // Runs when carType is on and the list passes dlcIsNotEmpty, or whenever default is set; with
    // default set and no list, the overlay is still given an empty list.
    if ((mViewModel.carType && model.truck_list?.list.dlcIsNotEmpty()) || mViewModel.default) {
        val carMultiPoints: MutableList<MultiPointItem> = ArrayList()
        model.truck_list?.list?.forEach {
            // Entries whose lat or lng, parsed as Double, fail the dlcIsEmpty check are skipped
            // before any point is built.
            if (it.lat?.toDoubleOrNull().dlcIsEmpty() || it.lng?.toDoubleOrNull().dlcIsEmpty()) {
                return@forEach
            }
            val multiPointItem = MultiPointItem(
                LatLng(
                    it.lat?.toDoubleOrNull() ?: 0.0, it.lng?.toDoubleOrNull() ?: 0.0
                )
            )
            multiPointItem.setObject(it)
            carMultiPoints.add(multiPointItem)
        }
        mCarMultiPointOverlay?.setItems(carMultiPoints)
    }
}
