/*
 * Lists this company's own portal job posts ten per page and deletes them, reloading from the
 * first page after each delete. Paging state lives in the inherited page counter, which a refresh
 * resets and which advances only when a page had items.
 */
package com.example.dangerouscargodriver.viewmodel

import androidx.lifecycle.MutableLiveData
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.bean.BaseRefreshData
import com.example.dangerouscargodriver.bean.RecruitModel
import com.example.dangerouscargodriver.bean.RefreshData
import com.example.dangerouscargodriver.ext.request
import com.example.dangerouscargodriver.ext.toast
import com.example.dangerouscargodriver.net.BasePagination
import com.example.dangerouscargodriver.utils.dlcIsNotEmpty

/**
 * 本企业门户的招聘管理：列表（不传 co_id 即本企业）与删除
 */
class AdvertisedJobViewModel : BaseViewModel() {

    val portalRecruitListLiveData = MutableLiveData<BaseRefreshData<BasePagination<RecruitModel>>>()

    fun portalRecruitList(isRefresh: Boolean = false) {
        if (isRefresh) page = 1
        request({
            mApi.portalRecruitList(mapOf("page" to page, "limit" to 10).getJsonRequestBody())
        }, {
            // 第一页为 SUCCESS（替换列表），之后的页有数据为 LOADSUCCESS；没有数据时再给 NODATA（空布局）
            val list = it.data?.list
            if (page == 1) portalRecruitListLiveData.value = BaseRefreshData(it.data, RefreshData.SUCCESS)
            else if (list.dlcIsNotEmpty()) portalRecruitListLiveData.value = BaseRefreshData(it.data, RefreshData.LOADSUCCESS)
            // This runs after the branch above, so an empty first page posts SUCCESS and then
            // NODATA with null data, while an empty later page posts only NODATA. The counter
            // stays unchanged on an empty page.
            if (!list.dlcIsNotEmpty()) portalRecruitListLiveData.value = BaseRefreshData(null, RefreshData.NODATA)
            if (list.dlcIsNotEmpty()) page++
        }, {
            portalRecruitListLiveData.value = BaseRefreshData(null, if (page == 1) RefreshData.FAIL else RefreshData.LOADFAIL)
        }, false)
    }

    fun delPortalRecruit(recruitId: String?) {
        request({
            mApi.delPortalRecruit(mapOf("recruit_id" to recruitId).getJsonRequestBody())
        }, {
            toast("删除成功")
            // Forces a refresh, so the deleted post is gone from the reloaded list and paging
            // restarts at 1.
            portalRecruitList(true)
        })
    }
}
