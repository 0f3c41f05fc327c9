/*
 * Turns the drawn signature bitmap into a PNG in the app cache, uploads it as a multipart image
 * and publishes the returned path to signatureLiveData.
 */
package com.example.dangerouscargodriver.viewmodel

import android.graphics.Bitmap
import androidx.lifecycle.MutableLiveData
import com.example.dangerouscargodriver.BaseApplication
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.ext.request
import com.example.dangerouscargodriver.ext.toast
import java.io.File
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * 签名录入：签名存成图片上传，发出图片地址
 */
class SignatureEntryViewModel : BaseViewModel() {

    var signatureLiveData = MutableLiveData<String>()

    fun uploadImage(bitmap: Bitmap?) {
        // A null bitmap stops here with a prompt, and no request is made.
        if (bitmap == null) {
            toast("请先签名")
            return
        }
        // The file name is fixed, so each upload overwrites the previous signature file before
        // sending it.
        val file = File(BaseApplication.appContext.cacheDir, "signature.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        val part = MultipartBody.Part.createFormData("image", file.name, RequestBody.create(MediaType.parse("image/png"), file))
        val type = RequestBody.create(MediaType.parse("text/plain;charset=UTF-8"), "0")
        request({ mApi.uploadFile(mapOf("type" to type), part) }, {
            // Nothing is published when the response has no path.
            it.data?.path?.let { url -> signatureLiveData.value = url }
        })
    }
}
