/*
 * Fetches one MSDS record by id and publishes it through msdsDetailLiveData.
 */
package com.example.dangerouscargodriver.viewmodel

import androidx.lifecycle.MutableLiveData
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.bean.SearchChemicalModel
import com.example.dangerouscargodriver.ext.request

class MSDSDetailsViewModel : BaseViewModel() {
    var msdsDetailLiveData = MutableLiveData<SearchChemicalModel>()

    fun msdsDetail(msdsInfoId: Int?) {
        request(
            {
                mApi.msdsDetail(
                    getJsonRequestBody(
                        mapOf("msds_info_id" to msdsInfoId)
                    )
                )
            }, {
                // A null data posts null to observers; a failure is ignored and leaves the
                // previous value.
                msdsDetailLiveData.value = it.data
            }, {}
        )
    }


}
