/*
 * Sorts model.company_list into four multi-point lists by co_class_id and hands each list to its
 * own overlay: transport, stockpile, chemical and danger. A point gets its company entry attached
 * as its object only while that class is shown, through its type flag or default, but it is added
 * to its list either way. An overlay is updated only while its flag or default is on; otherwise it
 * keeps its earlier items.
 */
package com.example.dangerouscargodriver.ui.activity.union

import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.MultiPointItem
import com.example.dangerouscargodriver.bean.LogisticsParkModel
import com.example.dangerouscargodriver.utils.dlcIsEmpty
import com.example.dangerouscargodriver.utils.dlcIsNotEmpty

/**
 * 企业列表
 */
internal fun UnionMembersActivity.addCompanyMarkers(model: LogisticsParkModel) {
    // When the list fails dlcIsNotEmpty, no overlay is touched even with default on, unlike the
    // car and goods markers.
    if (model.company_list?.list.dlcIsNotEmpty()) {
        val stockpileMultiPoints: MutableList<MultiPointItem> = ArrayList()
        val chemicalMultiPoints: MutableList<MultiPointItem> = ArrayList()
        val companyMultiPoints: MutableList<MultiPointItem> = ArrayList()
        val hazardousMultiPoints: MutableList<MultiPointItem> = ArrayList()
        model.company_list?.list!!.forEach {
            // Entries whose lat or lng, parsed as Double, fail dlcIsEmpty are skipped.
            if (it.lat?.toDoubleOrNull().dlcIsEmpty() || it.lng?.toDoubleOrNull().dlcIsEmpty()) {
                return@forEach
            }
            val multiPointItem = MultiPointItem(
                LatLng(
                    it.lat?.toDoubleOrNull() ?: 0.0, it.lng?.toDoubleOrNull() ?: 0.0
                )
            )
            // Class 8 goes to company, 9 to stockpile, 10 and 11 to chemical, and 12 and 13 to
            // hazardous; any other class builds a point but adds it to no list.
            when (it.co_class_id) {
                8 -> {
                    if (mViewModel.companyType || mViewModel.default) {
                        multiPointItem.setObject(it)
                    }
                    companyMultiPoints.add(multiPointItem)
                }
                9 -> {
                    if (mViewModel.stashType || mViewModel.default) {
                        multiPointItem.setObject(it)
                    }
                    stockpileMultiPoints.add(multiPointItem)
                }
                10, 11 -> {
                    if (mViewModel.chemicalType || mViewModel.default) {
                        multiPointItem.setObject(it)
                    }
                    chemicalMultiPoints.add(multiPointItem)
                }
                12, 13 -> {
                    if (mViewModel.hazardousType || mViewModel.default) {
                        multiPointItem.setObject(it)
                    }
                    hazardousMultiPoints.add(multiPointItem)
                }
            }
        }

        // 公司点
        if (mViewModel.companyType || mViewModel.default) {
            mTransportMultiPointOverlay?.setItems(companyMultiPoints)
        }

        // 储存点
        if (mViewModel.stashType || mViewModel.default) {
            mStockpileMultiPointOverlay?.setItems(stockpileMultiPoints)
        }

        // 化工点
        if (mViewModel.chemicalType || mViewModel.default) {
            mChemicalMultiPointOverlay?.setItems(chemicalMultiPoints)
        }

        // 危险品点
        if (mViewModel.hazardousType || mViewModel.default) {
            mDangerMultiPointOverlay?.setItems(hazardousMultiPoints)
        }
    }
}
