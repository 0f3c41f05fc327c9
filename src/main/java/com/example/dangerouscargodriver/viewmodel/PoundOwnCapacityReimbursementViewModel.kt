/*
 * Fills in an expense claim. Each proof image is uploaded and its returned path posted, and the
 * collected cost lines are then submitted for approval under the name held in typeName. typeName
 * must be assigned before saveApproval, or the claim goes out with a null type name.
 */
package com.example.dangerouscargodriver.viewmodel

import androidx.lifecycle.MutableLiveData
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.ext.request
import com.example.dangerouscargodriver.ext.toast
import java.io.File
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * 填写报销单：上传凭证图片，提交审批
 */
class PoundOwnCapacityReimbursementViewModel : BaseViewModel() {

    var typeName: String? = null

    //上传好的凭证地址
    var uploadLiveData = MutableLiveData<String>()
    var saveApprovalLiveData = MutableLiveData<Boolean>()

    fun uploadImage(path: String) {
        // The file is not checked for existence here. Only the path from the response is posted,
        // and nothing is posted when that path is null.
        val file = File(path)
        val part = MultipartBody.Part.createFormData("image", file.name, RequestBody.create(MediaType.parse("multipart/form-data"), file))
        val type = RequestBody.create(MediaType.parse("text/plain;charset=UTF-8"), "0")
        request({ mApi.uploadFile(mapOf("type" to type), part) }, {
            it.data?.path?.let { url -> uploadLiveData.value = url }
        })
    }

    /**
     * 金额的校验由后台完成；收款方式为银行转账（126）
     */
    fun saveApproval(costs: List<CostListModel>, payeeAccount: String, remark: String) {
        request({
            // Each amount goes through toBigDecimal and toPlainString, so an amount written in
            // exponent form, such as 1.0E7, is sent as 10000000.
            mApi.toolsSaveApproval(
                mapOf(
                    "approval_type_name" to typeName,
                    "cost_list" to costs.map { mapOf("title" to it.title, "amount" to it.cost_amount?.toBigDecimal()?.toPlainString(), "proof" to it.proof) },
                    "payee_account" to payeeAccount,
                    "remark" to remark
                ).getJsonRequestBody()
            )
        }, {
            it.message?.toast()
            saveApprovalLiveData.value = true
        })
    }
}
