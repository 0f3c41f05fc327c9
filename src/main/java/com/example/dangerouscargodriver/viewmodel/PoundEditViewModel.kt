/*
 * Replaces the photos on loading and unloading weigh tickets and submits the edited ticket data.
 * Each upload is routed by its request code to one of two LiveData, which tells the screen which
 * ticket the new photo belongs to. The final edit sends the caller's map unchanged.
 */
package com.example.dangerouscargodriver.viewmodel

import androidx.lifecycle.MutableLiveData
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.bean.UploadFile
import com.example.dangerouscargodriver.ext.request
import com.example.dangerouscargodriver.ext.toast
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File

/**
 * 修改磅单：换装货/卸货磅单照片，提交毛重皮重
 */
class PoundEditViewModel : BaseViewModel() {

    //装货磅单、卸货磅单新上传的照片
    var uploadFileInfoLoad = MutableLiveData<UploadFile>()
    var uploadFileInfoUn = MutableLiveData<UploadFile>()

    //修改成功为 true
    var updateOrderPoundListLiveData = MutableLiveData<Boolean>()

    /**
     * @param requestCode 10000/10001 装货磅单，20000/20001 卸货磅单
     */
    fun uploadImage(path: String?, requestCode: Int) {
        val file = path?.let { File(it) }
        // A null path or a missing file stops here with a toast, before any request is built.
        if (file == null || !file.exists()) {
            toast("图片不存在")
            return
        }
        val part = MultipartBody.Part.createFormData(
            "image", file.name, RequestBody.create(MediaType.parse("multipart/form-data"), file)
        )
        val type = RequestBody.create(MediaType.parse("text/plain;charset=UTF-8"), "pound")
        request({ mApi.uploadPound(mapOf("type" to type), part) }, {
            // Only 10000 and 10001 go to the loading-ticket LiveData. Every other code, including
            // 20000 and 20001, goes to the unloading one. A response without data posts nothing.
            it.data?.let { model ->
                if (requestCode == 10000 || requestCode == 10001) uploadFileInfoLoad.value = model
                else uploadFileInfoUn.value = model
            }
        })
    }

    fun updateOrderPoundList(params: HashMap<String, Any>) {
        request({ mApi.updateOrderPoundList(params.getJsonRequestBody()) }, {
            updateOrderPoundListLiveData.value = true
        })
    }
}
