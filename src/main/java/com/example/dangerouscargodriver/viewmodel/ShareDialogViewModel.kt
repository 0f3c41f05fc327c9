/*
 * Requests a poster for the given sg id through the shared request helper and publishes the
 * returned model in generateSgPosterLiveData; the error handler is empty, so observers receive
 * nothing when the request fails.
 */
package com.example.dangerouscargodriver.viewmodel

import androidx.lifecycle.MutableLiveData

import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.bean.SgPosterModel
import com.example.dangerouscargodriver.ext.request

class ShareDialogViewModel : BaseViewModel() {

    var generateSgPosterLiveData = MutableLiveData<SgPosterModel>()

    /**
     * 生成海报
     */
    fun generateSgPoster(sgId: String) {
        request(
            { mApi.generateSgPoster(getJsonRequestBody(
                mapOf(
                    "sg_id" to sgId
                )
            )) },
            {
                generateSgPosterLiveData.value = it.data
            },
            {

            }
        )
    }

}
