/*
 * Pages through the user's own recruitment or job-seeking posts, ten per request, and deletes a
 * post; each list result is tagged with a refresh state for the page.
 */
package com.example.dangerouscargodriver.viewmodel

import androidx.lifecycle.MutableLiveData
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.bean.BaseRefreshData
import com.example.dangerouscargodriver.bean.RecruitModel
import com.example.dangerouscargodriver.bean.RefreshData
import com.example.dangerouscargodriver.ext.request
import com.example.dangerouscargodriver.net.BasePagination
import com.example.dangerouscargodriver.utils.dlcIsNotEmpty

/**
 * 我的招聘/我的求职：自己发布的列表与删除
 */
class AJobPostingViewModel : BaseViewModel() {

    val recruitList = MutableLiveData<BaseRefreshData<BasePagination<RecruitModel>>>()

    val delRecruitLiveData = MutableLiveData<Any>()

    private var mPage = 1

    /**
     * @param recruitClassId 60 招聘，61 求职
     * @param isRefresh true 从第一页取
     */
    fun getRecruitment(recruitClassId: Int, isRefresh: Boolean = false) {
        // current pins the page for this request, so the state tag and page advance use the page
        // actually sent even if a refresh resets mPage meanwhile.
        if (isRefresh) mPage = 1
        val current = mPage
        request({
            mApi.myRecruitList(mapOf("recruit_class_id" to recruitClassId, "page" to current, "limit" to 10).getJsonRequestBody())
        }, {
            // Page 1 gives SUCCESS even when empty; later pages give LOADSUCCESS when rows came
            // back, else NODATA. The page advances only when rows came back: after a full first
            // page mPage is 2, and an empty second page leaves it at 2.
            val type = when {
                current == 1 -> RefreshData.SUCCESS
                it.data?.list.dlcIsNotEmpty() -> RefreshData.LOADSUCCESS
                else -> RefreshData.NODATA
            }
            recruitList.value = BaseRefreshData(it.data, type)
            if (it.data?.list.dlcIsNotEmpty()) mPage = current + 1
        }, {
            // On failure mPage is unchanged, so the next load asks for the same page again.
            recruitList.value = BaseRefreshData(null, if (current == 1) RefreshData.FAIL else RefreshData.LOADFAIL)
        }, false)
    }

    fun delRecruit(recruitId: String?) {
        request({ mApi.delRecruit(mapOf("recruit_id" to recruitId).getJsonRequestBody()) }, {
            delRecruitLiveData.value = it.data ?: ""
        })
    }
}
