/*
 * Pages through one company's vehicles ten at a time, tags each response with a refresh state, and
 * advances the inherited page counter only when items arrived.
 */
package com.example.dangerouscargodriver.viewmodel

import androidx.lifecycle.MutableLiveData
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.bean.BaseRefreshData
import com.example.dangerouscargodriver.bean.RefreshData
import com.example.dangerouscargodriver.bean.TruckModelX
import com.example.dangerouscargodriver.ext.request
import com.example.dangerouscargodriver.net.BasePagination
import com.example.dangerouscargodriver.utils.dlcIsNotEmpty

/**
 * 企业门户的全部车辆（分页）
 */
class CompanyVehicleInformationViewModel : BaseViewModel() {

    val portalTruckListLiveData = MutableLiveData<BaseRefreshData<BasePagination<TruckModelX>>>()

    fun portalTruckList(coId: Int, isRefresh: Boolean) {
        if (isRefresh) page = 1
        request({
            mApi.portalTruckList(mapOf("co_id" to coId, "page" to page, "limit" to 10).getJsonRequestBody())
        }, {
            // This is computed before the increment below, so it reflects the requested page. Page
            // 1 is SUCCESS even when empty, so the list gets replaced.
            val type = when {
                page == 1 -> RefreshData.SUCCESS
                it.data?.list.dlcIsNotEmpty() -> RefreshData.LOADSUCCESS
                else -> RefreshData.NODATA
            }
            if (it.data?.list.dlcIsNotEmpty()) page++
            portalTruckListLiveData.value = BaseRefreshData(it.data, type)
        }, {
            // A failure keeps page as it was, so a retry asks for the same page.
            portalTruckListLiveData.value = BaseRefreshData(null, if (page == 1) RefreshData.FAIL else RefreshData.LOADFAIL)
        }, false)
    }
}
