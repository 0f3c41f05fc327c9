/*
 * Fetches a company's certificate list by co_id and posts it; a missing list becomes an empty one,
 * so observers always get a non-null list.
 */
package com.example.dangerouscargodriver.viewmodel

import androidx.lifecycle.MutableLiveData
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.bean.CertModel
import com.example.dangerouscargodriver.ext.request

/**
 * 企业资质列表
 */
class AptitudeViewModel : BaseViewModel() {

    val certListLiveData = MutableLiveData<ArrayList<CertModel>>()

    fun certList(coId: Int?) {
        request({
            mApi.portalCertList(mapOf("co_id" to coId).getJsonRequestBody())
        }, {
            certListLiveData.value = it.data?.list ?: arrayListOf()
        })
    }
}
