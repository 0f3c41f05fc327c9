/*
 * Fetches one cargo source's detail by sg_id into sgDetailLiveData. Null data is skipped, so the
 * last loaded detail stays.
 */
package com.example.dangerouscargodriver.viewmodel

import androidx.lifecycle.MutableLiveData
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.bean.SgDetailBean
import com.example.dangerouscargodriver.ext.request

/**
 * 货源路线：货源详情（装货地、卸货地、距离、货物）
 */
class NewRouteAddressViewModel : BaseViewModel() {

    var sgDetailLiveData = MutableLiveData<SgDetailBean>()

    fun sgDetail(sgId: Int?) {
        request({ mApi.sgDetail(mapOf("sg_id" to sgId).getJsonRequestBody()) }, {
            it.data?.let { bean -> sgDetailLiveData.value = bean }
        })
    }
}
