/*
 * Keeps the state of the onboarding screen. It loads the onboarding file list into
 * mOnBoardingFilesLiveData, builds the sign and submit requests from that cached list plus
 * signatureUrl, and publishes the results through the LiveData fields. Every call goes through
 * request, whose second lambda runs on success and whose third lambda is empty here. signatureUrl
 * must be set before signing or submitting, because each file entry copies it as sign_image.
 */
package com.example.dangerouscargodriver.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.example.dangerouscargodriver.getAppViewModel
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.bean.OnBoardingFilesModel
import com.example.dangerouscargodriver.bean.PromptPageStatusModel
import com.example.dangerouscargodriver.ext.request
import com.example.dangerouscargodriver.ext.toast
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.launch

class EmployeeEntryViewModel : BaseViewModel() {

    /**
     * Signature image address set by callers and attached unchanged to every file in the sign and
     * submit payloads.
     */
    var signatureUrl: String? = null
    var mOnBoardingFilesLiveData = MutableLiveData<OnBoardingFilesModel>()
    var submitOnBoardingLiveData = MutableLiveData<Boolean>()
    var mPromptPageStatusModelLiveData = MutableLiveData<PromptPageStatusModel>()

    fun getOnBoardingFiles() {
        request({ mApi.getOnBoardingFiles(getJsonRequestBody("")) },
                { mOnBoardingFilesLiveData.value = it.data },
                  {

                  })
    }

    fun submitOnBoarding() {
        val params = hashMapOf<String, Any?>().apply {
            viewModelScope.launch {
                // file_list is filled from a coroutine on viewModelScope. Each file becomes a map
                // of its file_id and the shared signatureUrl, and a null cached model or file_list
                // stores null.
                this@apply["file_list"] = mOnBoardingFilesLiveData.value?.file_list?.asFlow()
                    ?.map {
                        mapOf(
                                "file_id" to it.file_id,
                                "sign_image" to signatureUrl
                        )
                    }?.toList()
            }

            // Test papers are forwarded exactly as loaded, with no mapping.
            this["test_paper_list"] = mOnBoardingFilesLiveData.value?.test_paper_list
        }
        request({ mApi.submitOnBoarding(getJsonRequestBody(params)) },
                {
                    // Only ever set to true here, never false.
                    submitOnBoardingLiveData.value = true
                    "入职成功".toast()
                  },
                  {

                  })
    }

    fun onBoardingFileSignName() {

        val params = hashMapOf<String, Any?>().apply {
            viewModelScope.launch {
                this@apply["file_list"] = mOnBoardingFilesLiveData.value?.file_list?.asFlow()
                    ?.map {
                        mapOf(
                                "file_id" to it.file_id,
                                "sign_image" to signatureUrl
                        )
                    }?.toList()
            }
        }

        request({ mApi.onBoardingFileSignName(getJsonRequestBody(params)) },
                {
                    // Merges the response into the cached files by matching file_id. A local file
                    // missing from the response gets a null file_path, but every local file is
                    // still marked staff_is_sign = 1.
                    mOnBoardingFilesLiveData.value?.file_list?.forEach { d->
                        d.file_path=it.data?.file_list?.find { it.file_id==d.file_id }?.sign_file
                        d.staff_is_sign=1
                    }
                    // Posts the same instance again so observers see the in-place edits.
                    mOnBoardingFilesLiveData.postValue(mOnBoardingFilesLiveData.value)
                  },
                  {

                  })
    }

    fun resetOnBoarding() {
        // staff_id comes from the app-wide user info, and a missing roleInfo sends null. On
        // success the file list is fetched again.
        request({ mApi.resetOnBoarding(getJsonRequestBody(mapOf("staff_id" to getAppViewModel().mUserInfo.value?.roleInfo?.staff_id))) },
                { getOnBoardingFiles() },
                  {

                  })
    }

    fun promptPageStatus() {
        request({ mApi.promptPageStatus(getJsonRequestBody(mapOf("prompt_type" to 13))) },
                { mPromptPageStatusModelLiveData.value = it.data },
                  {

                  })
    }

    fun promptPageStatusSave(){
        // Sends the same prompt_type as promptPageStatus and ignores the response.
        request({ mApi.promptPageStatusSave(getJsonRequestBody(mapOf("prompt_type" to 13))) },
                {
                },
                {

                })
    }
}
