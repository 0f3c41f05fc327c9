/*
 * Loads and deletes history loading and unloading addresses through mApi and posts the results to
 * LiveData. getHistoryLoadInfo uses the inherited page counter to tag each result: SUCCESS or FAIL
 * on the first page, and LOADSUCCESS, NODATA or LOADFAIL on later pages. This lets a list screen
 * tell a refresh apart from a load-more.
 */
package com.example.dangerouscargodriver.viewmodel

import androidx.lifecycle.MutableLiveData
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.bean.BaseRefreshData
import com.example.dangerouscargodriver.bean.HistoryLoadBean
import com.example.dangerouscargodriver.bean.RefreshData
import com.example.dangerouscargodriver.ext.request
import com.example.dangerouscargodriver.utils.dlcIsNotEmpty

class HistoryAddressViewModel : BaseViewModel() {

    //历史装运点/卸货点
    var getHistoryLoadInfoLiveData = MutableLiveData<BaseRefreshData<ArrayList<HistoryLoadBean>>>()

    /**
     * Set to an empty string only after a delete succeeds, so observers treat the value as a
     * signal and not as data.
     */
    var delHistoryLoadInfoLiveData = MutableLiveData<Any>()

    //获取历史装运点/卸货点列表
    fun getHistoryLoadInfo(type: Int, isRefresh: Boolean = false) {
        // Resetting to 1 makes the next success post SUCCESS, which replaces the list instead of
        // appending to it.
        if (isRefresh) {
            page = 1
        }
        request({ mApi.getHistoryLoadInfo(type, 1) }, {
            if (page == 1) {
                getHistoryLoadInfoLiveData.value = BaseRefreshData(it.data, RefreshData.SUCCESS)
                page++
            } else {
                // A non-empty later page advances the counter. An empty one posts NODATA and
                // leaves page unchanged, so a retry asks for the same page.
                if (dlcIsNotEmpty(it.data)) {
                    getHistoryLoadInfoLiveData.value = BaseRefreshData(it.data, RefreshData.LOADSUCCESS)
                    page++
                } else {
                    getHistoryLoadInfoLiveData.value = BaseRefreshData(it.data, RefreshData.NODATA)
                }
            }
        }, {
            // The page value decides whether the screen shows a refresh failure or a load-more
            // failure.
            if (page == 1) {
                getHistoryLoadInfoLiveData.value = BaseRefreshData(null, RefreshData.FAIL)
            } else {
                getHistoryLoadInfoLiveData.value = BaseRefreshData(null, RefreshData.LOADFAIL)
            }
        }, false)
    }

    //删除历史地址
    fun delHistoryLoadInfo(id: Int) {
        request({
            mApi.delHistoryLoadInfo(
                getJsonRequestBody(
                    mapOf("id" to id, "sg_add_way" to 1)
                )
            )
        }, {
            delHistoryLoadInfoLiveData.value = ""
        }, {})
    }
}
