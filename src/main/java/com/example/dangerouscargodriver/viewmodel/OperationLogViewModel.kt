/*
 * Fetches a staff member's operation log 20 entries a page and appends each page to the list
 * already held. The loading flag and count gate further calls: a non-refresh call stops once the
 * held list reaches count.
 */
package com.example.dangerouscargodriver.viewmodel

import androidx.lifecycle.MutableLiveData
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.bean.StaffOperationLogModel
import com.example.dangerouscargodriver.ext.request

/**
 * 员工详情的操作日志：分页取，一页页接在后面
 */
class OperationLogViewModel : BaseViewModel() {

    /** 已取到的全部日志 */
    var logListLiveData = MutableLiveData<ArrayList<StaffOperationLogModel>>()

    /** 总条数 */
    var count = 0

    private var loading = false

    /**
     * isRefresh 为 true 时从第一页重新取；已取完或正在取时不再请求
     */
    fun staffOperationLog(staffId: String?, isRefresh: Boolean) {
        if (loading || (!isRefresh && (logListLiveData.value?.size ?: 0) >= count)) return
        if (isRefresh) page = 1
        loading = true
        request({
            mApi.staffOperationLog(mapOf("staff_id" to staffId, "page" to page, "limit" to 20).getJsonRequestBody())
        }, {
            loading = false
            // Page 1 starts a new list, so a refresh replaces the entries rather than appending to
            // them.
            val list = if (page == 1) arrayListOf() else (logListLiveData.value ?: arrayListOf())
            list.addAll(it.data?.list ?: arrayListOf())
            // Without a count in the reply, the held size is used, which ends further paging.
            count = it.data?.count ?: list.size
            page++
            logListLiveData.value = list
        }, {
            loading = false
        }, false)
    }
}
