/*
 * Backs a service-configuration screen by loading a paged list of service configurations, deleting
 * one by id, and changing one's listed status. Each call goes through the shared request helper
 * with a JSON body, and results land in separate LiveData fields for observers. The list path
 * moves page forward only after a successful response, so paging stays aligned only when loads run
 * one after another. Delete and status changes ignore failures.
 */
package com.example.dangerouscargodriver.viewmodel

import androidx.lifecycle.MutableLiveData

import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.bean.BaseRefreshData
import com.example.dangerouscargodriver.bean.RefreshData
import com.example.dangerouscargodriver.bean.ServiceConfigModel
import com.example.dangerouscargodriver.ext.request
import com.example.dangerouscargodriver.ext.toast
import com.example.dangerouscargodriver.net.BasePagination
import com.example.dangerouscargodriver.utils.dlcIsNotEmpty

class ServiceConfigurationViewModel : BaseViewModel() {

    var serviceConfigListLiveData = MutableLiveData<BaseRefreshData<BasePagination<ServiceConfigModel>>>()

    /**
     * 服务配置列表
     */
    fun serviceConfigList(isRefresh: Boolean = false) {
        // A refresh restarts at the first page; otherwise the call continues from wherever the
        // last success left page.
        if (isRefresh) { page = 1 }
        request(
            { mApi.serviceConfigList(getJsonRequestBody(
                mapOf(
                    "page" to page,
                    "limit" to 10
                )
            )) },
            {
                // Page 1 always reports SUCCESS, even with an empty list, so a refresh replaces
                // everything. For example, a refresh loads page 1 and reports SUCCESS, and page
                // becomes 2; a next load with items reports LOADSUCCESS and page becomes 3; an
                // empty list then reports NODATA and page stays 3.
                if (page == 1) {
                    serviceConfigListLiveData.value = BaseRefreshData(it.data, RefreshData.SUCCESS)
                    page++
                } else if (it.data?.list.dlcIsNotEmpty()) {
                    serviceConfigListLiveData.value = BaseRefreshData(it.data, RefreshData.LOADSUCCESS)
                    page++
                } else {
                    serviceConfigListLiveData.value = BaseRefreshData(it.data, RefreshData.NODATA)
                }
            },
            {
                // Page is not advanced on error, so a retry asks for the same page, and the state
                // separates a failed refresh from a failed load-more.
                if (page == 1) {
                    serviceConfigListLiveData.value = BaseRefreshData(null, RefreshData.FAIL)
                } else {
                    serviceConfigListLiveData.value = BaseRefreshData(null, RefreshData.LOADFAIL)
                }
            }
        )
    }

    var delServiceConfigLiveData = MutableLiveData<Any>()

    /**
     * 删除服务配置
     */
    fun delServiceConfig(serviceId: Int) {
        request(
            { mApi.delServiceConfig(getJsonRequestBody(
                mapOf(
                    "service_id" to serviceId
                )
            )) },
            {
                "删除成功".toast()
                delServiceConfigLiveData.value = it.data
            },
            {

            }
        )
    }

    var setServiceConfigStatusLiveData = MutableLiveData<Any>()

    /**
     * 服务配置上下架功能
     * 1: 下架
     * 其他: 上架
     */
    fun setServiceConfigStatus(serviceId: Int?, status: Int) {
        // The toast treats status 1 as taking the service down and any other value as putting it
        // up.
        request(
            { mApi.setServiceConfigStatus(getJsonRequestBody(
                mapOf(
                    "service_id" to serviceId,
                    "status" to status
                )
            )) },
            {
                "${if (status == 1) "下架" else "上架"}成功".toast()
                setServiceConfigStatusLiveData.value = it.data
            },
            {

            }
        )
    }

}
