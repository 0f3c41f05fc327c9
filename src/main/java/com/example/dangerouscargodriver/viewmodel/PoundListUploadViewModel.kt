/*
 * Drives weigh-ticket upload for an order in three steps: fetch the tickets already on file,
 * upload photos one at a time, then submit the list. The fetch and each upload post only when the
 * response has data. The submit posts true to updateOrderStatusLiveData.
 */
package com.example.dangerouscargodriver.viewmodel

import androidx.lifecycle.MutableLiveData
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.bean.OrderPoundListModel
import com.example.dangerouscargodriver.bean.UploadFile
import com.example.dangerouscargodriver.ext.request
import com.example.dangerouscargodriver.ext.toast
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File

/**
 * 上传磅单：已上传（被驳回）的磅单、磅单照片、提交
 */
class PoundListUploadViewModel : BaseViewModel() {

    //已上传的磅单
    var orderPoundListLiveData = MutableLiveData<OrderPoundListModel>()

    //刚上传的磅单照片
    var uploadFileInfo = MutableLiveData<UploadFile>()

    //提交成功为 true
    var updateOrderStatusLiveData = MutableLiveData<Boolean>()

    fun getOrderPoundList(orderId: Int?) {
        request({ mApi.getOrderPoundList(mapOf("order_id" to orderId).getJsonRequestBody()) }, {
            it.data?.let { model -> orderPoundListLiveData.value = model }
        })
    }

    /**
     * 上传一张磅单照片
     */
    fun uploadImage(path: String?) {
        val file = path?.let { File(it) }
        // A null path or a nonexistent file shows a toast and returns without sending a request.
        if (file == null || !file.exists()) {
            toast("图片不存在")
            return
        }
        val part = MultipartBody.Part.createFormData(
            "image", file.name, RequestBody.create(MediaType.parse("multipart/form-data"), file)
        )
        val type = RequestBody.create(MediaType.parse("text/plain;charset=UTF-8"), "pound")
        request({ mApi.uploadPound(mapOf("type" to type), part) }, {
            it.data?.let { model -> uploadFileInfo.value = model }
        })
    }

    /**
     * 提交磅单
     * @param type 操作码（2041 上传磅单）
     */
    fun updateOrderStatus(orderId: Int, currentUserType: Int, type: Int, list: ArrayList<Receipt>) {
        request({
            // The type argument is sent under the key "agree", next to the caller's receipt list.
            mApi.updateOrderStatus(mapOf(
                "order_id" to orderId,
                "current_user_type" to currentUserType,
                "agree" to type,
                "receipt_list" to list
            ).getJsonRequestBody())
        }, {
            // No error lambda is passed, so this LiveData is only ever set to true.
            updateOrderStatusLiveData.value = true
        })
    }
}
