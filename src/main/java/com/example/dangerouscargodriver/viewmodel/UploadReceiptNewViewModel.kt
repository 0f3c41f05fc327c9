/*
 * Serves the receipt upload page: it loads the order and the bound bank accounts, uploads a photo
 * file, and submits the receipt. uploadImage publishes the uploaded file record. updateOrderStatus
 * takes the receipt string, an operation code and optional payment details.
 */
package com.example.dangerouscargodriver.viewmodel

import androidx.lifecycle.MutableLiveData
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.bean.BankAccountModel
import com.example.dangerouscargodriver.bean.OrderListBean
import com.example.dangerouscargodriver.bean.UploadFile
import com.example.dangerouscargodriver.ext.request
import com.example.dangerouscargodriver.ext.toast
import com.example.dangerouscargodriver.net.BasePagination
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File

/**
 * 上传回单：回单（或收款码）照片上传，提交回单（2040，特殊业务 3010 连同收款方式），收款的银行卡
 */
class UploadReceiptNewViewModel : BaseViewModel() {

    //订单（页面上显示订单号、路线）
    var orderDetailLiveData = MutableLiveData<OrderListBean>()

    //刚上传的照片
    var uploadFileInfo = MutableLiveData<UploadFile>()

    //提交成功为 true
    var updateOrderStatus = MutableLiveData<Boolean>()

    //绑定的银行卡（线上收款）
    var mBankAccountModel = MutableLiveData<BasePagination<BankAccountModel>?>()

    fun orderDetailInfo(orderId: Int?) {
        request({ mApi.orderDetailInfo(mapOf("order_id" to orderId).getJsonRequestBody()) }, {
            orderDetailLiveData.value = it.data
        })
    }

    fun getBankAccount() {
        request({ mApi.bankAccountList(mapOf<String, Any?>().getJsonRequestBody()) }, {
            mBankAccountModel.value = it.data
        })
    }

    fun uploadImage(path: String?) {
        val file = path?.let { File(it) }
        // A null path and a missing file both stop with a prompt before any request is made.
        if (file == null || !file.exists()) {
            toast("图片不存在")
            return
        }
        val part = MultipartBody.Part.createFormData(
            "image", file.name, RequestBody.create(MediaType.parse("multipart/form-data"), file)
        )
        // The type part marks the upload as a receipt and is sent as plain UTF-8 text alongside
        // the image part.
        val type = RequestBody.create(MediaType.parse("text/plain;charset=UTF-8"), "receipt")
        request({ mApi.uploadFile(mapOf("type" to type), part) }, {
            it.data?.let { model -> uploadFileInfo.value = model }
        })
    }

    /**
     * @param type 操作码（2040 上传回单，3010 上传回单并填写收款方式）
     * @param paymentForm 收款方式 1 线上 2 支付宝 3 微信
     */
    fun updateOrderStatus(
        orderId: Int,
        currentUserType: Int,
        type: Int,
        receipt: String,
        paymentForm: String? = null,
        paymentAccount: String? = null,
        paymentQrCode: String? = null
    ) {
        request({
            // Null optional values are filtered out, so a plain receipt submission omits the
            // payment keys entirely instead of sending nulls. The operation code travels under the
            // agree key.
            mApi.updateOrderStatus(mapOf(
                "order_id" to orderId,
                "current_user_type" to currentUserType,
                "agree" to type,
                "receipt" to receipt,
                "payment_form" to paymentForm,
                "payment_account" to paymentAccount,
                "payment_qrCode" to paymentQrCode
            ).filterValues { it != null }.getJsonRequestBody())
        }, {
            // Only success is reported; with no failure handler here, updateOrderStatus never
            // receives false from this method.
            updateOrderStatus.value = true
        })
    }
}
