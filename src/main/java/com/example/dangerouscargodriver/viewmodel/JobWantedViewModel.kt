/*
 * Loads a recruitment post's details, then asks for a detail web link for that post.
 * getAppletWebUrl reads the class and id from mRecruitDetailsModel, so it should run after
 * getRecruitDetails has delivered data; before that the id is sent as null.
 */
package com.example.dangerouscargodriver.viewmodel

import androidx.lifecycle.MutableLiveData
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.bean.RecruitModel
import com.example.dangerouscargodriver.ext.request
import com.example.dangerouscargodriver.utils.dlcIsEmpty

class JobWantedViewModel : BaseViewModel() {
    var mRecruitDetailsModel = MutableLiveData<RecruitModel>()
    var appletWebUrlLiveData = MutableLiveData<String>()

    fun getRecruitDetails(id: String?, company: String? = null) {
        request({
            // The company argument only chooses the endpoint, recruitDetail when empty and
            // portalRecruitDetail otherwise; it is never put in the request body.
            if (dlcIsEmpty(company)) {
                mApi.recruitDetail(
                    getJsonRequestBody(
                        mapOf(
                            "recruit_id" to id
                        )
                    )
                )
            } else {
                mApi.portalRecruitDetail(
                    getJsonRequestBody(
                        mapOf(
                            "recruit_id" to id
                        )
                    )
                )
            }

        }, {
            mRecruitDetailsModel.value = it.data
        }, {

        })
    }

    //获取详情链接地址
    fun getAppletWebUrl() {
        request({
            // Class 60 maps to type 2; any other class, or no loaded details, maps to type 3.
            val type = if (mRecruitDetailsModel.value?.recruit_class_id == 60) 2 else 3
            val id = mRecruitDetailsModel.value?.recruit_id
            mApi.getAppletWebUrl(
                getJsonRequestBody(
                    mapOf(
                        "type" to type,
                        "id" to id
                    )
                )
            )
        }, {
            appletWebUrlLiveData.value = it.data?.url
        }, {

        })
    }
}
