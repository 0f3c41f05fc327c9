/*
 * Loads a paged list of interaction log entries, publishing each outcome with a refresh state on
 * one LiveData, and separately sends a read-mark request. The inherited page counter picks the
 * page requested: refresh resets it to 1, and only successful loads advance it.
 */
package com.example.dangerouscargodriver.viewmodel

import androidx.lifecycle.MutableLiveData

import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.bean.BaseRefreshData
import com.example.dangerouscargodriver.bean.InformModel
import com.example.dangerouscargodriver.bean.RefreshData
import com.example.dangerouscargodriver.ext.request
import com.example.dangerouscargodriver.net.BasePagination
import com.example.dangerouscargodriver.utils.dlcIsNotEmpty

class PostMessageListViewModel : BaseViewModel() {

    /**
     * Observers tell first-page results (SUCCESS, FAIL) from load-more results (LOADSUCCESS,
     * NODATA, LOADFAIL) by the state, not by the payload.
     */
    var newsInteractionLogLiveDataViewModel: MutableLiveData<BaseRefreshData<BasePagination<InformModel>>> =
        MutableLiveData<BaseRefreshData<BasePagination<InformModel>>>()

    fun newsInteractionLog(isRefresh: Boolean = false) {
        if (isRefresh) {
            page = 1
        }
        request({
            mApi.newsInteractionLog(getJsonRequestBody(mapOf("page" to page)))
        }, {
            // Page 1 advances even when its list is empty, so after a refresh the counter becomes
            // 2.
            if (page == 1) {
                //第一页
                newsInteractionLogLiveDataViewModel.value =
                    BaseRefreshData(it.data, RefreshData.SUCCESS)
                page++
            } else {
                //加载更多
                if (dlcIsNotEmpty(it.data?.list)) {
                    newsInteractionLogLiveDataViewModel.value =
                        BaseRefreshData(it.data, RefreshData.LOADSUCCESS)
                    page++
                } else {
                    // Page stays put, so the next call asks for the same page again.
                    newsInteractionLogLiveDataViewModel.value =
                        BaseRefreshData(it.data, RefreshData.NODATA)
                }
            }
        }, {
            // Failures leave page unchanged, so a retry repeats the failed page.
            if (page == 1) {
                //第一页
                newsInteractionLogLiveDataViewModel.value = BaseRefreshData(null, RefreshData.FAIL)
            } else {
                //加载更多
                newsInteractionLogLiveDataViewModel.value =
                    BaseRefreshData(null, RefreshData.LOADFAIL)
            }
        })
    }

    fun logIsRead() {
        request({
            mApi.logIsRead(getJsonRequestBody(emptyMap()))
        }, {

        }, {

        })
    }

}
