/*
 * Loads a cargo listing's details by sg_id. The response data is posted to sgDetailLiveData, and
 * the error message from the error callback goes to errorLiveData.
 */
package com.example.dangerouscargodriver.viewmodel

import androidx.lifecycle.MutableLiveData
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.bean.SgDetailBean
import com.example.dangerouscargodriver.ext.request

/**
 * 货源详情
 */
class ResourceDetailViewModel : BaseViewModel() {
    val sgDetailLiveData = MutableLiveData<SgDetailBean>()
    val errorLiveData = MutableLiveData<String>()

    fun resourceDetail(sgId: String?) {
        request(
            { mApi.resourceDetail(mapOf("sg_id" to sgId).getJsonRequestBody()) },
            { sgDetailLiveData.value = it.data },
            { errorLiveData.value = it.message }
        )
    }
}
