package com.example.dangerouscargodriver.viewmodel

import androidx.lifecycle.MutableLiveData
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.bean.OrderListBean
import com.example.dangerouscargodriver.ext.request
import java.io.File
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * 上传回单
 */
class UploadReceiptViewModel : BaseViewModel() {
    val orderDetailLiveData = MutableLiveData<OrderListBean>()
    val uploadLiveData = MutableLiveData<OrderListBean>()

    fun orderDetailInfo(orderId: Int?) {
        request(
            { mApi.orderDetailInfo(mapOf("order_id" to orderId).getJsonRequestBody()) },
            { orderDetailLiveData.value = it.data }
        )
    }

    fun uploadReceipt(orderId: Int?, path: String) {
        val file = File(path)
        val part = MultipartBody.Part.createFormData(
            "image", file.name, RequestBody.create(MediaType.parse("multipart/form-data"), file)
        )
        val id = RequestBody.create(MediaType.parse("text/plain;charset=UTF-8"), orderId.toString())
        request(
            { mApi.uploadReceipt(mapOf("order_id" to id), part) },
            { uploadLiveData.value = it.data }
        )
    }
}
