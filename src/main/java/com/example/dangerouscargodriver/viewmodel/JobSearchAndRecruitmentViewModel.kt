/*
 * Backs the recruitment and job-seeking detail screen. Each method sends one API call through
 * request and publishes the successful result into its own LiveData. The failure callbacks are
 * empty, so on an error the LiveData keeps its previous value. recruitDetailLiveData is shared
 * state: once recruitDetail has loaded a posting with a recruit_id, saveRecruit sends that id and
 * reports an edit rather than a new post. When company passes dlcIsNotEmpty, the portal endpoints
 * are used instead.
 */
package com.example.dangerouscargodriver.viewmodel

import androidx.lifecycle.MutableLiveData
import com.example.dangerouscargodriver.bean.RecruitModel
import com.example.dangerouscargodriver.bean.SgClass
import com.example.dangerouscargodriver.bean.UploadFile
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.ext.request
import com.example.dangerouscargodriver.utils.dlcIsEmpty
import com.example.dangerouscargodriver.utils.dlcIsNotEmpty
import java.io.File
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 *
 * @Description:   招聘求职详情
 */
class JobSearchAndRecruitmentViewModel : BaseViewModel() {
    var recruitPositionLiveData = MutableLiveData<ArrayList<SgClass>>()
    var recruitDetailLiveData = MutableLiveData<RecruitModel>()
    var uploadImageLiveData = MutableLiveData<UploadFile>()
    var saveRecruitLiveData = MutableLiveData<String>()

    fun recruitDetail(recruitId: String?, company: String? = null) {
        // When company fails dlcIsEmpty, the portal endpoint is called, with the same recruit_id
        // body.
        request(
            {if(dlcIsEmpty(company)) mApi.recruitDetail(getJsonRequestBody(mapOf("recruit_id" to recruitId))) else mApi.portalRecruitDetail(getJsonRequestBody(mapOf("recruit_id" to recruitId)))},
            {
                recruitDetailLiveData.value = it.data
            }, {
            }
        )
    }

    fun attrList() {
        request(
            {mApi.getAttrList(getJsonRequestBody(mapOf("recruit_position" to 1)))},
            {
                // Only the recruit_position list is published; if data is null, observers receive
                // null.
                recruitPositionLiveData.value = it.data?.recruit_position
            }, {
            }
        )
    }

    fun saveRecruit( recruitClassId: Int, jobId: Int?,jobName:String?, contact:String?, phone:String?, overview:String?, areaId: String?,idCard:String? , haveCert:String? ,recruitCount:String?,coName:String?,company: String? = null
    ){
        val params = hashMapOf<String,Any?>()
        // The id comes from the last loaded detail, so saving edits that posting; with no loaded
        // id, the server receives no recruit_id.
        if (dlcIsNotEmpty(recruitDetailLiveData.value?.recruit_id)){params["recruit_id"] = recruitDetailLiveData.value?.recruit_id}
        params["recruit_class_id"] = recruitClassId
        params["job_id"] = jobId
        params["job_name"] = jobName
        params["contact"] = contact
        params["phone"] = phone
        params["overview"] = overview
        // The fields from here on are left out of the body when empty, while job_id through
        // overview are always sent, even as null.
        if (dlcIsNotEmpty(areaId)){params["area_id"] = areaId}
        if (dlcIsNotEmpty(idCard)){params["idcard"] = idCard}
        if (dlcIsNotEmpty(haveCert)){params["have_cert"] = haveCert}
        if (dlcIsNotEmpty(recruitCount)){params["recruit_count"] = recruitCount}
        if (dlcIsNotEmpty(coName)){params["co_name"] = coName}
        request(
            {if(dlcIsEmpty(company)) mApi.saveRecruit(getJsonRequestBody(params)) else mApi.savePortalRecruit(getJsonRequestBody(params))},
            {
                val s = if (dlcIsNotEmpty(recruitDetailLiveData.value?.recruit_id)) "编辑" else "发布"
                // For example, recruitClassId 60 with no loaded recruit_id yields "发布招聘成功"; any
                // other class id yields the 求职 wording.
                saveRecruitLiveData.value = "${s}${if (recruitClassId == 60) "招聘" else "求职"}成功"
            }, {
            }
        )
    }

    /**
     * 上传图片
     */
    fun uploadImage(path: String){
        val file = File(path)
        val requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file)
        val part = MultipartBody.Part.createFormData("image", file.name, requestBody)
        // Sent as a plain-text multipart field named type, alongside the image part.
        val type = RequestBody.create(MediaType.parse("text/plain;charset=UTF-8"), "0")
        request(
            {mApi.uploadFile(mapOf("type" to type),part)},
            {
                uploadImageLiveData.value = it.data
            }, {
            }
        )
    }
}
