/*
 * Lists the user's published truck sources, filtered by the mutable status field as it stands when
 * truckSourceList is called.
 */
package com.example.dangerouscargodriver.viewmodel

import androidx.lifecycle.MutableLiveData
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.bean.TruckSourceModel
import com.example.dangerouscargodriver.ext.request

/**
 * 车源管理：我发布的车源
 */
class TruckSourceListViewModel : BaseViewModel() {

    /**
     * 0 全部 1 发布中 2 已下架
     */
    var status = 0
    var truckSourceListLiveData = MutableLiveData<ArrayList<TruckSourceModel>>()

    fun truckSourceList() {
        request({
            // Only the first 50 entries are requested, with no paging; a missing list becomes
            // empty.
            mApi.toolsTruckSourceList(getJsonRequestBody(mapOf("status" to status, "page" to 1, "limit" to 50)))
        }, {
            truckSourceListLiveData.value = it.data?.list ?: arrayListOf()
        }, {})
    }
}
