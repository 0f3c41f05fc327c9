/*
 * Pages through the user's health assessments, 10 per page, using the inherited page counter. Each
 * result is wrapped with a RefreshData state that tells the list whether to replace, append, stop
 * or show an error.
 */
package com.example.dangerouscargodriver.viewmodel

import androidx.lifecycle.MutableLiveData
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.bean.BaseRefreshData
import com.example.dangerouscargodriver.bean.HealthAssessDetailModel
import com.example.dangerouscargodriver.bean.RefreshData
import com.example.dangerouscargodriver.ext.request
import com.example.dangerouscargodriver.net.BasePagination
import com.example.dangerouscargodriver.utils.dlcIsNotEmpty

/**
 * 评估历史：分页取本人的健康评估记录
 */
class HealthAssessmentHistoryViewModel : BaseViewModel() {

    var healthAssessListLiveData = MutableLiveData<BaseRefreshData<BasePagination<HealthAssessDetailModel>>>()

    /**
     * 评估记录列表，isRefresh 为 true 时从第一页取
     */
    fun healthAssessList(isRefresh: Boolean) {
        // Without a refresh, the request continues from the current page, which is how load-more
        // works.
        if (isRefresh) page = 1
        // On NODATA, page is not advanced, so a later load-more asks for the same page again.
        request({ mApi.healthAssessList(mapOf("page" to page, "limit" to 10).getJsonRequestBody()) }, {
            // 第一页总是 SUCCESS（空列表也替换掉旧的），之后有数据为 LOADSUCCESS，没有为 NODATA
            if (page == 1) {
                healthAssessListLiveData.value = BaseRefreshData(it.data, RefreshData.SUCCESS)
                page++
            } else if (it.data?.list.dlcIsNotEmpty()) {
                healthAssessListLiveData.value = BaseRefreshData(it.data, RefreshData.LOADSUCCESS)
                page++
            } else {
                healthAssessListLiveData.value = BaseRefreshData(it.data, RefreshData.NODATA)
            }
        }, {
            // page is not advanced on failure, so a retry repeats the same page.
            healthAssessListLiveData.value = BaseRefreshData(null, if (page == 1) RefreshData.FAIL else RefreshData.LOADFAIL)
        }, false)
    }
}
