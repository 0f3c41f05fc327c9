/*
 * Searches chemical records by keyword, first 50 results only, with each record kept as an untyped
 * map. Both a missing list and a failed request post an empty list, which clears earlier results.
 */
package com.example.dangerouscargodriver.viewmodel

import androidx.lifecycle.MutableLiveData
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.ext.request

/**
 * 查询化学品（MSDS）
 */
class CheckChemicalsViewModel : BaseViewModel() {
    val chemicalListLiveData = MutableLiveData<ArrayList<HashMap<String, Any?>>>()

    fun searchChemical(keyword: String) {
        request(
            { mApi.searchChemical(mapOf("keyword" to keyword, "page" to 1, "limit" to 50).getJsonRequestBody()) },
            { chemicalListLiveData.value = it.data?.list ?: arrayListOf() },
            { chemicalListLiveData.value = arrayListOf() }
        )
    }
}
