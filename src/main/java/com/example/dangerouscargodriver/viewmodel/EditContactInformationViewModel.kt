/*
 * Uploads an image, loads a company's contact list and submits company edits, each through request
 * with the outcome posted to LiveData. imageSrc links the first and last steps: a finished upload
 * stores the returned path, and editCompanyInfo sends it as the logo. So an upload must succeed
 * before editCompanyInfo is called for the new logo to be included.
 */
package com.example.dangerouscargodriver.viewmodel

import androidx.lifecycle.MutableLiveData

import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.bean.CompanyContactModel
import com.example.dangerouscargodriver.bean.UploadFile
import com.example.dangerouscargodriver.ext.request
import com.example.dangerouscargodriver.ext.toast

import java.io.File

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class EditContactInformationViewModel : BaseViewModel() {

    var uploadFileInfo = MutableLiveData<UploadFile?>()

    var companyContactListLiveData = MutableLiveData<ArrayList<CompanyContactModel>?>()

    var editCompanyInfoLiveData = MutableLiveData<Any?>()

    /**
     * Written only by the upload success callback and read by editCompanyInfo as "logo"; stays
     * null until an upload succeeds.
     */
    var imageSrc: String? = null

    /**
     * Never assigned here; callers set it before editCompanyInfo so it is sent as "company_desc".
     */
    var companyDesc: String? = null

    fun uploadImage(path: String) {
        val file = File(path)
        val requestFile: RequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file)
        val body = MultipartBody.Part.createFormData("image", file.name, requestFile)
        // These plain-text parts go out keyed "type" and "compress" alongside the "image" file
        // part.
        val type = "0"
        val compress = "1"
        val modeToFile: RequestBody = RequestBody.create(MediaType.parse("text/plain;charset=UTF-8"), type)
        val modeCompressFile: RequestBody = RequestBody.create(MediaType.parse("text/plain;charset=UTF-8"), compress)

        // The failure callback is empty, so a failed upload leaves imageSrc and uploadFileInfo
        // unchanged.
        request(
            {
                mApi.uploadFile(mapOf("type" to modeToFile, "compress" to modeCompressFile), body)
            },
            {
                imageSrc = it.data?.path
                uploadFileInfo.value = it.data
            },
            {

            }
        )
    }


    fun companyContactList(coId: Int?) {
        request(
            {
                mApi.companyContactList(getJsonRequestBody(mapOf("co_id" to coId)))
            },
            {
                // Posts null when the response has no data.
                companyContactListLiveData.value = it.data?.list
            },
            {

            }
        )
    }

    fun editCompanyInfo(coId: Int?, contactList: List<CompanyContactModel>?) {
        // Parameters are captured when the call is made, not when the request runs
        val params = hashMapOf(
            "co_id" to coId,
            "contact_list" to contactList,
            "company_desc" to companyDesc,
            "logo" to imageSrc
        )
        request(
            {
                mApi.editCompanyInfo(
                    getJsonRequestBody(params)
                )
            },
            {
                // Shows the server message only when one is present, then posts data even if it is
                // null.
                it.message?.run {
                    toast(this)
                }
                editCompanyInfoLiveData.value = it.data
            },
            {

            }
        )
    }


}
