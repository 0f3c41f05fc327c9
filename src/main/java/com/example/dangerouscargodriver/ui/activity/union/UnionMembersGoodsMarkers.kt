/*
 * Fills the goods overlay from model.sg_list, attaching each entry to its point as the point's
 * object.
 */
package com.example.dangerouscargodriver.ui.activity.union

import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.MultiPointItem
import com.example.dangerouscargodriver.bean.LogisticsParkModel
import com.example.dangerouscargodriver.utils.dlcIsEmpty
import com.example.dangerouscargodriver.utils.dlcIsNotEmpty

/**
 * 货源列表
 */
internal fun UnionMembersActivity.addGoodsMarkers(model: LogisticsParkModel) {
    // Runs when goodsType is on and the list passes dlcIsNotEmpty, or whenever default is set;
    // with default set and a null list, the overlay is given an empty list.
    if ((mViewModel.goodsType && model.sg_list?.list.dlcIsNotEmpty()) || mViewModel.default) {
        val goodsMultiPoints: MutableList<MultiPointItem> = ArrayList()
        model.sg_list?.list?.forEach {
            // Entries whose parsed lat or lng fail dlcIsEmpty are dropped.
            if (it.lat?.toDoubleOrNull().dlcIsEmpty() || it.lng?.toDoubleOrNull().dlcIsEmpty()) {
                return@forEach
            }
            val multiPointItem = MultiPointItem(
                LatLng(
                    it.lat?.toDoubleOrNull() ?: 0.0, it.lng?.toDoubleOrNull() ?: 0.0
                )
            )
            multiPointItem.setObject(it)
            goodsMultiPoints.add(multiPointItem)
        }
        mGoodsMultiPointOverlay?.setItems(goodsMultiPoints)
    }
}
