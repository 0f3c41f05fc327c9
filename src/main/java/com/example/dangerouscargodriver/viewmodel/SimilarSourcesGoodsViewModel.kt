/*
 * Pages through goods sources similar to a given one, publishing each result to sgListData with a
 * RefreshData state. The page counter comes from BaseViewModel and is reset only when isRefresh is
 * true.
 */
package com.example.dangerouscargodriver.viewmodel

import androidx.lifecycle.MutableLiveData

import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.bean.BaseRefreshData
import com.example.dangerouscargodriver.bean.RefreshData
import com.example.dangerouscargodriver.bean.SgListBean
import com.example.dangerouscargodriver.ext.request
import com.example.dangerouscargodriver.net.BasePagination
import com.example.dangerouscargodriver.utils.dlcIsNotEmpty

/**
 * 查看相似货源
 */
class SimilarSourcesGoodsViewModel : BaseViewModel() {

    var sgListData = MutableLiveData<BaseRefreshData<BasePagination<SgListBean>>>()

    /**
     * @param similarSgId 与这条货源相似（同线路、同类别）的其他货源
     */
    fun getSgList(similarSgId: Int, isRefresh: Boolean = false) {
        if (isRefresh) {
            page = 1
        }
        request({
            mApi.sgList(getJsonRequestBody(mapOf("similar_sg_id" to similarSgId, "page" to page)))
        }, {
            // The first page is published as SUCCESS and always advances the counter, even with no
            // rows. Later pages advance only when rows arrive and otherwise report NODATA.
            // Example: a refresh leaves page at 2 after the response; an empty page 2 gives NODATA
            // and page stays 2.
            if (page == 1) {
                sgListData.value = BaseRefreshData(it.data, RefreshData.SUCCESS)
                page++
            } else {
                if (dlcIsNotEmpty(it.data?.list)) {
                    sgListData.value = BaseRefreshData(it.data, RefreshData.LOADSUCCESS)
                    page++
                } else {
                    sgListData.value = BaseRefreshData(it.data, RefreshData.NODATA)
                }
            }
        }, {
            if (page == 1) {
                sgListData.value = BaseRefreshData(null, RefreshData.FAIL)
            } else {
                sgListData.value = BaseRefreshData(null, RefreshData.LOADFAIL)
            }
        }, false)
    }
}
