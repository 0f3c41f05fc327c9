/*
 * Pages through the home recruitment or job-seeking list ten at a time, keeping the next page
 * number in currentPage.
 */
package com.example.dangerouscargodriver.viewmodel

import androidx.lifecycle.MutableLiveData
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.bean.RecruitModel
import com.example.dangerouscargodriver.ext.request
import com.example.dangerouscargodriver.net.BasePagination

/**
 * 首页招聘/求职列表
 */
class RecruitmentListViewModel : BaseViewModel() {
    val recruitListLiveData = MutableLiveData<BasePagination<RecruitModel>>()
    //当前页，从 1 开始
    var currentPage = 1

    /**
     * @param recruitClassId 60 招聘，61 求职
     * @param refresh true 从第一页重新加载
     */
    fun recruitList(recruitClassId: Int, refresh: Boolean) {
        if (refresh) currentPage = 1
        request(
            {
                mApi.recruitList(
                    mapOf("recruit_class_id" to recruitClassId, "page" to currentPage, "limit" to 10).getJsonRequestBody()
                )
            },
            {
                recruitListLiveData.value = it.data ?: BasePagination()
                // The page advances on every result, even an empty one. Failure posts an empty
                // page and leaves the counter alone. For example, after a refresh, if pages 1 and
                // 2 succeed, currentPage becomes 3.
                currentPage++
            },
            { recruitListLiveData.value = BasePagination() },
            false
        )
    }
}
