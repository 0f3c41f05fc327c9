/*
 * Fetches quick links with the no-token API client and exposes the list through LiveData.
 */
package com.example.dangerouscargodriver.viewmodel

import androidx.lifecycle.MutableLiveData
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.bean.QuickLinkModel
import com.example.dangerouscargodriver.ext.request

class HomeViewModel : BaseViewModel() {

    var mQuickLinkModelLiveDta = MutableLiveData<ArrayList<QuickLinkModel>>()

    //获取快捷链接
    fun getQuickLink() {
        request({ mApiNoToken.getQuickLink(getJsonRequestBody(mapOf())) }, {
            // If data is null, null is posted, so observers must handle a missing list.
            mQuickLinkModelLiveDta.value = it.data?.list
        }, {})
    }
}
