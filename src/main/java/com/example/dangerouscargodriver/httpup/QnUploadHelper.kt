/*
 * Uploads one local image to the app's upload endpoint, as the multipart part image with type 2,
 * and reports the outcome to a callback. The upload runs on the main scope, so callbacks arrive on
 * the main thread, and no callback fires once the activity is finishing. fail receives a
 * ResponseInfo built from the error.
 */
package com.example.dangerouscargodriver.httpup

import android.app.Activity
import com.example.dangerouscargodriver.base.httputils.ApiServiceLiveData
import com.example.dangerouscargodriver.base.httputils.converter.error.ApiException
import com.example.dangerouscargodriver.bean.FileBean
import com.example.dangerouscargodriver.bean.module.ResponseInfo
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File

/**
 * 图片上传（Java 页面用）：经 App 自己的上传接口（v4/home/upload_file）传到后台，在主线程回调文件地址
 */
object QnUploadHelper {

    interface UploadCallBack {
        fun success(url: String, urlList: ArrayList<String>)
        fun successFile(fileBean: FileBean)
        fun fail(key: String, info: ResponseInfo)
    }

    @JvmStatic
    fun uploadPic(activity: Activity, path: String, callBack: UploadCallBack) {
        val file = File(path)
        val part = MultipartBody.Part.createFormData(
            "image", file.name, RequestBody.create(MediaType.parse("multipart/form-data"), file)
        )
        val type = RequestBody.create(MediaType.parse("text/plain;charset=UTF-8"), "2")
        MainScope().launch {
            kotlin.runCatching { ApiServiceLiveData().uploadFile(mapOf("type" to type), part) }
                .onSuccess {
                    if (activity.isFinishing) return@onSuccess
                    // A missing path is reported as an empty string, still through success.
                    val url = it.data?.path ?: ""
                    callBack.success(url, arrayListOf(url))
                }
                .onFailure {
                    if (activity.isFinishing) return@onFailure
                    callBack.fail(path, ResponseInfo().apply {
                        // An ApiException keeps its code and message; any other failure becomes -1
                        // with a generic retry message.
                        status = (it as? ApiException)?.code ?: -1
                        message = (it as? ApiException)?.message ?: "上传失败，请重试"
                    })
                }
        }
    }
}
