/*
 * Searches by keyword for fleets that can be added as carriers and fetches only the first 50
 * matches. A missing list posts an empty one, and a failed request is ignored, so the last results
 * stay in the LiveData.
 */
package com.example.dangerouscargodriver.viewmodel

import androidx.lifecycle.MutableLiveData
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.bean.CarrierListModel
import com.example.dangerouscargodriver.ext.request

/**
 * 承运管理：搜索可添加为承运商的车队
 */
class CarrierAdministrationViewModel : BaseViewModel() {

    var carrierSearchLiveData = MutableLiveData<ArrayList<CarrierListModel>>()

    fun carrierSearch(keyword: String) {
        request({
            mApi.toolsCarrierSearch(getJsonRequestBody(mapOf("keyword" to keyword, "page" to 1, "limit" to 50)))
        }, {
            carrierSearchLiveData.value = it.data?.list ?: arrayListOf()
        }, {})
    }
}
