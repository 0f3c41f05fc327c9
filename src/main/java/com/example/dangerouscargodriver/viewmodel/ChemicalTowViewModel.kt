/*
 * Handles the second step of company onboarding: it uploads certificate photos one at a time and
 * then submits the collected fields with companySettled.
 */
package com.example.dangerouscargodriver.viewmodel

import androidx.lifecycle.MutableLiveData
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.bean.GoodsBean
import com.example.dangerouscargodriver.ext.request
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File

/**
 * 化工/危废企业入驻第二步：上传证件照片，提交入驻申请
 */
class ChemicalTowViewModel : BaseViewModel() {
    //上传好的图片：请求码与图片地址
    val uploadLiveData = MutableLiveData<Pair<Int, String>>()
    val companySettledLiveData = MutableLiveData<GoodsBean>()

    fun uploadImage(path: String, requestCode: Int) {
        val file = File(path)
        // Sends the file as the multipart field image under its own file name, with a plain-text
        // type part fixed at 2.
        val part = MultipartBody.Part.createFormData("image", file.name, RequestBody.create(MediaType.parse("multipart/form-data"), file))
        val type = RequestBody.create(MediaType.parse("text/plain;charset=UTF-8"), "2")
        request({ mApi.uploadFile(mapOf("type" to type), part) }, {
            // Pairs the URL with the caller's requestCode so the page can tell which photo slot
            // the upload belongs to; a response without a path posts nothing.
            it.data?.path?.let { url -> uploadLiveData.value = requestCode to url }
        })
    }

    fun companySettled(params: Map<String, Any?>) {
        request({ mApi.companySettled(params.getJsonRequestBody()) }, { companySettledLiveData.value = it.data })
    }
}
