/*
 * Loads short lists and detail records for a screen and publishes each result to its own LiveData
 * for observers. The three corporation loaders run coroutines in viewModelScope and wrap the lists
 * they fetch in a fresh CarCorporationModel. The other loaders go through the request extension,
 * and the last lambda passed to it is always empty. sgDetail and getTsDetail can chain into
 * getAppletWebUrl, which bundles the fetched detail with the returned link into
 * appletWebUrlLiveData.
 */
package com.example.dangerouscargodriver.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.bean.RecruitDetailsModel
import com.example.dangerouscargodriver.bean.RecruitModel
import com.example.dangerouscargodriver.bean.SgDetailBean
import com.example.dangerouscargodriver.bean.SgPosterModel
import com.example.dangerouscargodriver.bean.TruckSourceModel
import com.example.dangerouscargodriver.ext.request
import com.example.dangerouscargodriver.utils.dlcIsNotEmpty
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class ReleaseSuccessViewModel : BaseViewModel() {
    var carCorporationModelLiveDate = MutableLiveData<CarCorporationModel>()
    var sgCorporationModelLiveDate = MutableLiveData<CarCorporationModel>()
    var recruitCorporationLiveDate = MutableLiveData<CarCorporationModel>()
    var recruitListLiveDate = MutableLiveData<ArrayList<RecruitModel>>()
    var sgDetailBeanLiveDate = MutableLiveData<SgDetailBean>()
    var mTruckSourceModel = MutableLiveData<TruckSourceModel>()
    var mRecruitDetailsModel = MutableLiveData<RecruitDetailsModel>()
    var mRecruitDetailsShareModel = MutableLiveData<RecruitDetailsModel>()

    var appletWebUrlLiveData = MutableLiveData<AppletWebUrlRelease>()
    var generateSgPoster = MutableLiveData<SgPosterModel>()

    fun getCarCorporationModel(sgId:String?){
        // A new model is built on every call, so each emission is a distinct object with only
        // truckSourceModelList filled in.
        val model = CarCorporationModel()
        viewModelScope.launch {
            val params = HashMap<String, Any?>()
            params["limit"] = 5
            params["sg_id"] = sgId
            // The async block is awaited at once, so the fetch runs in sequence inside this
            // coroutine. When getOrNull gives null, the model is still posted with a null list.
            val data = async { truckSourceHall(params) }.await().getOrNull()
            model.truckSourceModelList = data?.data?.list
            // viewModelScope runs on the main dispatcher, so assigning value directly is allowed
            // here.
            carCorporationModelLiveDate.value = model

        }
    }

    fun getGoodsCorporation(townId: String?, city_id: String?) {
        val model = CarCorporationModel()
        viewModelScope.launch {
            val params = HashMap<String, Any?>()
            // townId is sent under the key from_id.
            params["from_id"] = townId
            params["limit"] = 5

            val data = async { sgList(params) }.await().getOrNull()
            model.mSgListBeanList = data?.data?.list
            sgCorporationModelLiveDate.value = model

        }
    }

    fun getRecruitCorporation(city_id: String?) {
        val model = CarCorporationModel()

        viewModelScope.launch {
            val params = HashMap<String, Any?>()
            params["list_type"] = 1
            params["limit"] = 5
            // city_id is added only when dlcIsNotEmpty accepts it, so the request otherwise
            // carries no city filter at all.
            if (dlcIsNotEmpty(city_id)) {
                params["city_id"] = city_id
            }
            val data = async {
                recruitCorporation(params)
            }.await().getOrNull()
            model.mRecruitModelList = data?.data?.list
            recruitCorporationLiveDate.value = model
        }
    }

    /**
     * 获取招聘列表
     */
    fun getRecruitList(city_id: String?) {
        val params = HashMap<String, Any?>()
        // This differs from getRecruitCorporation only in list_type 2 instead of 1, and it posts
        // the bare list instead of a CarCorporationModel.
        params["list_type"] = 2
        params["limit"] = 5
        if (dlcIsNotEmpty(city_id)) {
            params["city_id"] = city_id
        }
        request({
            mApi.getRecruitList(getJsonRequestBody(params))
        }, {
            recruitListLiveDate.value = it.data?.list
        }, {
        })
    }

    /**
     * 获取货源详情
     */
    fun sgDetail(id: Int?, momentShare: Boolean = false) {
        request({
            mApi.sgDetail(
                getJsonRequestBody(
                    mapOf(
                        "sg_id" to id
                    )
                )
            )
        }, {
            // With momentShare set, the detail is not posted here. It is passed to getAppletWebUrl
            // with type 7 and only appears later inside appletWebUrlLiveData.
            if (momentShare) {
                getAppletWebUrl(7, id, it.data)
            } else {
                sgDetailBeanLiveDate.value = it.data
            }
        }, {
        })
    }

    /**
     * 车源详情
     */
    fun getTsDetail(truck_source_id: Int?, momentShare: Boolean = false) {
        request({
            mApi.getTsDetail(getJsonRequestBody(mapOf("truck_source_id" to truck_source_id)))
        }, {
            if (momentShare) {
                // The truck detail goes in the fourth argument and the sg slot is null, so the
                // AppletWebUrlRelease carries only one of the two details.
                getAppletWebUrl(8, truck_source_id, null, it.data)
            } else {
                mTruckSourceModel.value = it.data
            }
        }, {
        })
    }

    /**
     * type and id are sent together as-is. The two detail arguments are not sent and are only
     * copied into the emitted AppletWebUrlRelease.
     */
    fun getAppletWebUrl(type: Int, id: Int?, mSgDetailBean: SgDetailBean? = null, mTruckSourceModel: TruckSourceModel? = null) {
        request({
            mApi.getAppletWebUrl(getJsonRequestBody(mapOf("type" to type, "id" to id)))
        }, {
            val appletWebUrlRelease = AppletWebUrlRelease()
            // A missing url gives a release with a null link, and it is still emitted.
            appletWebUrlRelease.link = it?.data?.url
            appletWebUrlRelease.mSgDetailBean = mSgDetailBean
            appletWebUrlRelease.mTruckSourceModel = mTruckSourceModel
            appletWebUrlLiveData.value = appletWebUrlRelease
        }, {
        })
    }

    /**
     * 获取招聘详情
     * @param type  是否是分享
     */
    fun getRecruitDetails(id: Int?, type: Boolean) {
        request({
            mApi.getRecruitDetails(getJsonRequestBody(mapOf("id" to id)))
        }, {
            // type picks the target LiveData: true goes to the share model and false to the normal
            // one, so observers of one never see the other's result.
            if (type) {
                mRecruitDetailsShareModel.value = it.data
            } else {
                mRecruitDetailsModel.value = it.data
            }
        }, {
        })
    }


    /**
     * 生成货源海报
     */
    fun generateSgPoster(sgId: String?) {
        request({
            mApi.generateSgPoster(
                getJsonRequestBody(
                    mapOf("sg_id" to sgId)
                )
            )
        }, {
            // The LiveData field shares its name with this function, and a poster result replaces
            // the previous value.
            generateSgPoster.value = it.data
        }, {
        })
    }


}
