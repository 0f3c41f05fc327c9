/*
 * Loads the qualification list of the company with the given co_id and publishes it unchanged. A
 * null data is passed through, and the empty failure handler leaves the LiveData as it was.
 */
package com.example.dangerouscargodriver.viewmodel

import androidx.lifecycle.MutableLiveData

import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.bean.PortalQualificationsModel
import com.example.dangerouscargodriver.ext.request

/**
 * 商品供应商的资质信息
 */
class SupplierMessageBottomViewModel : BaseViewModel() {

    var portalQualificationsLiveData = MutableLiveData<ArrayList<PortalQualificationsModel>>()

    fun portalQualifications(coId: Int) {
        request({ mApi.portalQualifications(getJsonRequestBody(mapOf("co_id" to coId))) },
            { portalQualificationsLiveData.value = it.data },
            { })
    }
}
