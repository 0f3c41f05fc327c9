/*
 * Lists the user's cargo listings by status, ten at a time, and can take a listing off sale or
 * delete it. Both actions post an empty string to operateLiveData. That value carries no data and
 * only marks that the call completed.
 */
package com.example.dangerouscargodriver.viewmodel

import androidx.lifecycle.MutableLiveData
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.bean.SgListOneBean
import com.example.dangerouscargodriver.ext.request
import com.example.dangerouscargodriver.net.BasePagination

/**
 * 我的货源（按状态：0 全部，30 上架中，40 已下架），下架与删除
 */
class ResourceManagerViewModel : BaseViewModel() {
    val sgListLiveData = MutableLiveData<BasePagination<SgListOneBean>>()
    var currentPage = 1

    //下架、删除成功后刷新
    val operateLiveData = MutableLiveData<Any>()

    fun mySgList(status: Int, refresh: Boolean) {
        if (refresh) currentPage = 1
        request(
            { mApi.mySgList(mapOf("status" to status, "page" to currentPage, "limit" to 10).getJsonRequestBody()) },
            {
                sgListLiveData.value = it.data ?: BasePagination()
                // currentPage advances on each result, empty or not. On failure an empty page is
                // posted and the counter stays put.
                currentPage++
            },
            { sgListLiveData.value = BasePagination() },
            false
        )
    }

    fun operateSg(sgId: Int?) {
        request({ mApi.operateSg(mapOf("sg_id" to sgId).getJsonRequestBody()) }, { operateLiveData.value = "" })
    }

    fun delSg(sgId: Int?) {
        request({ mApi.delSg(mapOf("sg_id" to sgId).getJsonRequestBody()) }, { operateLiveData.value = "" })
    }
}
