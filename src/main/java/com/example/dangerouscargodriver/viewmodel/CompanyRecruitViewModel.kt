/*
 * Pages through all job posts of one company, ten per page, using the inherited page counter. The
 * mapping from a response to a refresh state lives in pageResult.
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
 * 企业门户的全部招聘（分页）
 */
class CompanyRecruitViewModel : BaseViewModel() {

    val mPortalRecruitListLiveData = MutableLiveData<BaseRefreshData<BasePagination<RecruitModel>>>()

    fun portalRecruitList(coId: Int?, isRefresh: Boolean = false) {
        if (isRefresh) page = 1
        request({
            mApi.portalRecruitList(mapOf("co_id" to coId, "page" to page, "limit" to 10).getJsonRequestBody())
        }, {
            mPortalRecruitListLiveData.value = pageResult(it.data)
        }, {
            // A failure only picks FAIL or LOADFAIL by page and never moves the counter.
            mPortalRecruitListLiveData.value = BaseRefreshData(null, if (page == 1) RefreshData.FAIL else RefreshData.LOADFAIL)
        }, false)
    }

    /**
     * 第一页总是 SUCCESS（替换列表）；之后有数据为 LOADSUCCESS，没有为 NODATA。有数据时翻页
     */
    private fun pageResult(data: BasePagination<RecruitModel>?): BaseRefreshData<BasePagination<RecruitModel>> {
        // The state comes from the page that was requested, before the counter moves. For example,
        // page 1 with 10 items gives SUCCESS and page 2 comes next, while page 2 with no items
        // gives NODATA and the counter stays at 2.
        val type = when {
            page == 1 -> RefreshData.SUCCESS
            data?.list.dlcIsNotEmpty() -> RefreshData.LOADSUCCESS
            else -> RefreshData.NODATA
        }
        if (data?.list.dlcIsNotEmpty()) page++
        return BaseRefreshData(data, type)
    }
}
