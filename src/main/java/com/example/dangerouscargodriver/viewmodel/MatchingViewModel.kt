/*
 * Fetches the cargo sources matched to one truck source, taking at most the first 50 in a single
 * request. Each call posts a non-null list, which is empty on failure or when the data is null.
 */
package com.example.dangerouscargodriver.viewmodel

import androidx.lifecycle.MutableLiveData
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.bean.MatchingModel
import com.example.dangerouscargodriver.ext.request

/**
 * 车源匹配货源
 */
class MatchingViewModel : BaseViewModel() {
    val matchingLiveData = MutableLiveData<ArrayList<MatchingModel>>()

    fun matchingSgList(truckSourceId: Int?) {
        request(
            { mApi.matchingSgList(mapOf("truck_source_id" to truckSourceId, "page" to 1, "limit" to 50).getJsonRequestBody()) },
            { matchingLiveData.value = it.data?.list ?: arrayListOf() },
            { matchingLiveData.value = arrayListOf() }
        )
    }
}
