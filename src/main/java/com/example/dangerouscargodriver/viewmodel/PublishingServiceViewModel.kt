/*
 * Exposes three service-configuration API calls through LiveData: loading the category options,
 * saving a configuration, and loading the details of one service class. Each method passes its API
 * call to the shared request helper, and the success callback writes the response's data into that
 * method's own MutableLiveData. The failure callbacks are empty, so an error leaves the LiveData
 * unchanged.
 */
package com.example.dangerouscargodriver.viewmodel

import androidx.lifecycle.MutableLiveData
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.bean.CompanyServiceModel
import com.example.dangerouscargodriver.bean.ServiceConfigClassModel
import com.example.dangerouscargodriver.bean.ServiceConfigDetailModel
import com.example.dangerouscargodriver.ext.request
import com.google.gson.Gson
import okhttp3.MediaType
import okhttp3.RequestBody

class PublishingServiceViewModel : BaseViewModel() {

    var serviceConfigClassLiveData = MutableLiveData<ServiceConfigClassModel>()
    var saveServiceConfigLiveData = MutableLiveData<CompanyServiceModel>()
    var mServiceConfigDetailModelLiveData = MutableLiveData<ServiceConfigDetailModel>()

    fun serviceConfigClass() {
        request({ mApi.serviceConfigClass(getJsonRequestBody(mapOf())) }, {
            // Preselect the first entry of each category
            it.data?.service_class?.firstOrNull()?.chick = true
            it.data?.distribution_service?.firstOrNull()?.chick = true
            it.data?.warehousing_class?.firstOrNull()?.chick = true
            it.data?.warehousing_type?.firstOrNull()?.chick = true
            it.data?.room_class?.firstOrNull()?.chick = true
            it.data?.dining_service?.firstOrNull()?.chick = true
            // The flags are set before publishing, so observers get lists whose first items are
            // already marked; the safe calls skip any null or empty list.
            serviceConfigClassLiveData.value = it.data
        }, {})
    }

    fun saveServiceConfig(saveServiceConfigParamModel: SaveServiceConfigParamModel) {
        request({
            // The whole parameter model is serialized to JSON with Gson and sent as the request
            // body.
            var requestBody = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"),
                Gson().toJson(saveServiceConfigParamModel)
            )
            mApi.saveServiceConfig(requestBody)
        }, {
            saveServiceConfigLiveData.value = it.data
        }, {

        })
    }

    fun serviceConfigDetail(serviceClass: Int?) {
        request({
            // A null serviceClass is still put into the map under service_class.
            mApi.serviceConfigDetail(getJsonRequestBody(mapOf("service_class" to serviceClass)))
        }, {
            mServiceConfigDetailModelLiveData.value = it.data
        }, {})
    }
}
