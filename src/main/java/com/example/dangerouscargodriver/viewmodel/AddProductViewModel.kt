/*
 * Backs a screen that loads, saves and uploads images for one product. Each public method sends
 * one call through the shared request helper and, on success, sets the response data on its own
 * LiveData for observers to read. Loading and saving send JSON bodies built from maps, while the
 * upload sends the file as a multipart part.
 */
package com.example.dangerouscargodriver.viewmodel

import androidx.lifecycle.MutableLiveData
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.bean.PortalGoodsModel
import com.example.dangerouscargodriver.bean.UploadFile
import com.example.dangerouscargodriver.ext.request
import com.example.dangerouscargodriver.utils.dlcIsNotEmpty
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File

class AddProductViewModel : BaseViewModel() {

    var portalGoodsDetailLiveData = MutableLiveData<PortalGoodsModel>()

    var savePortalGoodsLiveData = MutableLiveData<Any>()

    var uploadImageLiveData = MutableLiveData<UploadFile>()

    /**
     * 获取产品详情
     */
    fun portalGoodsDetail(goodsId: Int?) {
        request(
            { mApi.portalGoodsDetail(getJsonRequestBody(mapOf("goods_id" to goodsId))) },
            {
                portalGoodsDetailLiveData.value = it.data
            },
            {

            }
        )
    }

    fun savePortalGoods(goodsName: String?, goodsImage: String?, goodsDetail: String?, goodsId: Int?) {
        val map: MutableMap<String, Any?> = HashMap()
        map["goods_name"] = goodsName
        // The image key is left out when dlcIsNotEmpty fails, whereas name and detail are always
        // put, even when null.
        if (goodsImage.dlcIsNotEmpty()) {
            map["goods_image"] = goodsImage
        }
        map["goods_detail"] = goodsDetail
        // An id of 0 is always omitted, and so is any id that fails dlcIsNotEmpty.
        if (goodsId.dlcIsNotEmpty() && goodsId != 0) {
            map["goods_id"] = goodsId
        }
        request(
            { mApi.savePortalGoods(getJsonRequestBody(map)) },
            {
                savePortalGoodsLiveData.value = it.data
            },
            {

            }
        )
    }
    fun uploadImage(path: String) {
        val file = File(path)
        val requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file)

        val filename = file.name
        // The file goes under form field "image" with its own name, so the path /sdcard/a.jpg
        // sends "a.jpg".
        val part = MultipartBody.Part.createFormData("image", filename, requestBody)

        // The type and compress fields travel as fixed plain-text parts.
        val requestType = RequestBody.create(MediaType.parse("text/plain;charset=UTF-8"), "2")
        val requestCompress = RequestBody.create(MediaType.parse("text/plain;charset=UTF-8"), "1")
        request(
            { mApi.uploadFile(mapOf("type" to requestType, "compress" to requestCompress), part) },
            {
                uploadImageLiveData.value = it.data
            },
            {

            }
        )
    }
}
