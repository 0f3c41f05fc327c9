/*
 * Backs the form that posts or edits a truck sale or purchase listing. Images are uploaded one at
 * a time, and each result is posted to uploadFileInfo; the caller passes the collected paths to
 * saveTruckTrading. Calling truckTradingDetail first makes the later save carry that listing's
 * trading_id, so the save edits it instead of creating a new one. addressId, set through
 * setAddressId, is added to the save in the same optional way.
 */
package com.example.dangerouscargodriver.viewmodel

import androidx.lifecycle.MutableLiveData

import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.bean.TruckTradingDetailModel
import com.example.dangerouscargodriver.bean.UploadFile
import com.example.dangerouscargodriver.ext.request
import com.example.dangerouscargodriver.utils.dlcIsNotEmpty
import java.io.File
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * 发布/编辑出售、购买车辆信息
 */
class PostVehicleInformationViewModel : BaseViewModel() {

    var uploadFileInfo = MutableLiveData<UploadFile>()

    var saveTruckTradingLiveData = MutableLiveData<Any?>()

    var truckTradingDetailLiveData = MutableLiveData<TruckTradingDetailModel>()

    //车辆所在地：省,市,区 的id
    private var addressId: String? = null

    fun setAddressId(id: String) {
        addressId = id
    }

    /**
     * 编辑时的交易详情
     */
    fun truckTradingDetail(tradingId: Int?) {
        request({ mApi.truckTradingDetail(getJsonRequestBody(mapOf("trading_id" to tradingId))) },
            { truckTradingDetailLiveData.value = it.data },
            { })
    }

    /**
     * 上传一张图片
     */
    fun uploadImage(path: String?) {
        // A path failing dlcIsNotEmpty does nothing, with no message and no request. The file
        // itself is not checked for existence.
        if (path.dlcIsNotEmpty()) {
            val file = File(path!!)
            val part = MultipartBody.Part.createFormData(
                "image", file.name, RequestBody.create(MediaType.parse("multipart/form-data"), file)
            )
            val type = RequestBody.create(MediaType.parse("text/plain;charset=UTF-8"), "0")
            val compress = RequestBody.create(MediaType.parse("text/plain;charset=UTF-8"), "1")
            request({ mApi.uploadFile(mapOf("type" to type, "compress" to compress), part) },
                { uploadFileInfo.value = it.data },
                { })
        }
    }

    /**
     * 发布：加载过详情就是编辑那一条
     * @param type 1 出售 2 购买
     * @param truckNew 1 新车 2 二手车（仅出售）
     */
    fun saveTruckTrading(
        type: Int,
        name: String?,
        phone: String?,
        truckClass: String?,
        registerTime: String?,
        brand: String?,
        price: String?,
        describe: String?,
        images: List<String>?,
        priceMax: String?,
        truckNew: Int?
    ) {
        // Optional fields are left out of the map rather than sent as null. trading_id,
        // register_time, price_max, age and area_id appear only when present.
        val map = HashMap<String, Any?>()
        truckTradingDetailLiveData.value?.trading_id?.let { map["trading_id"] = it }
        map["trading_class_id"] = type
        map["contacts"] = name
        map["phone"] = phone
        map["truck_class"] = truckClass
        if (registerTime.dlcIsNotEmpty()) map["register_time"] = registerTime
        map["brand"] = brand
        map["price"] = price
        if (priceMax.dlcIsNotEmpty()) map["price_max"] = priceMax
        map["describe"] = describe
        // Entries failing dlcIsNotEmpty are dropped. Null images sends an empty list rather than
        // null.
        map["images"] = images?.filter { it.dlcIsNotEmpty() } ?: listOf<String>()
        if (truckNew != null) map["age"] = truckNew
        if (addressId.dlcIsNotEmpty()) map["area_id"] = addressId
        request({ mApi.saveTruckTrading(map.getJsonRequestBody()) },
            { saveTruckTradingLiveData.value = it.data },
            { })
    }
}
