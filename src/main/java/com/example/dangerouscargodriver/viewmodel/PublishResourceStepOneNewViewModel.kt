/*
 * Holds the form state and server calls for the first step of publishing or editing a cargo
 * source. Each loader wraps an mApi call in request and puts the response data into a
 * MutableLiveData for the screen to observe. Address text, cargo and truck attribute lists and the
 * load date are kept in plain fields that the screen sets. addSg needs the four address fields
 * filled first, because it asks for the route distance from them and then adds distance and
 * coordinates to the caller's params before saving. billingInformation is a shared counter raised
 * by both sgDetail and portalInvoiceDetail.
 */
package com.example.dangerouscargodriver.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.bean.AreaBean
import com.example.dangerouscargodriver.bean.GoodsBean
import com.example.dangerouscargodriver.bean.LastOrderContact
import com.example.dangerouscargodriver.bean.PortalInvoiceDetailModel
import com.example.dangerouscargodriver.bean.SgClass
import com.example.dangerouscargodriver.bean.SgDetailBean
import com.example.dangerouscargodriver.bean.SgNettingFreightModel
import com.example.dangerouscargodriver.bean.TruckClass
import com.example.dangerouscargodriver.ext.onError
import com.example.dangerouscargodriver.ext.request
import com.example.dangerouscargodriver.utils.dlcIsNotEmpty

import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class PublishResourceStepOneNewViewModel : BaseViewModel() {
    //选择的起始地址信息
    var tv_start_address: String? = null

    //选择的终点地址信息
    var tv_end_address: String? = null

    //选择的精细地址起点信息
    var et_start_address_text: String? = null

    //选择的精细地址终点信息
    var et_end_address_text: String? = null

    //备注
    var et_item_remark_text: String? = null

    //选择的货物类型
    var sgClass: ArrayList<SgClass>? = null

    //车辆类型属性
    var truckClass: ArrayList<TruckClass>? = null

    //选择装货时间
    var mStartDate: String? = null

    /**
     * 根据经纬度获取起始地区域
     */
    var mStartAreaBean = MutableLiveData<AreaBean>()

    /**
     * 根据经纬度获取目的地地区域
     */
    var mEndAreaBean = MutableLiveData<AreaBean>()

    /**
     * type picks which LiveData gets the area, so a type matching neither Constants.StartType nor
     * Constants.EndType drops the result. it.data!! throws if the response carries no data.
     */
    fun getAreaByCoordinate(lng: Double, lat: Double, type: String) {
        request({
            mApi.getAreaByCoordinate(getJsonRequestBody(mapOf("lng" to lng, "lat" to lat)))
        },
            {
                when (type) {
                    com.example.dangerouscargodriver.utils.Constants.StartType -> mStartAreaBean.value =
                        (it.data!!)
                    com.example.dangerouscargodriver.utils.Constants.EndType -> mEndAreaBean.value =
                        (it.data!!)
                }
            }, {

            })
    }

    /**
     * 获取货物属性
     */
    fun getAttrList() {
        // The body always sends the fixed values sg_class 1 and truck_class 2.
        request({
            mApi.getAttrList(
                getJsonRequestBody(
                    mapOf(
                        "sg_class" to 1,
                        "truck_class" to 2
                    )
                )
            )
        }, {
            // Renames two long waste category names to their short forms in place before the list
            // is stored, and leaves every other name unchanged.
            it.data?.sg_class?.forEach {
                it.class_name = when (it.class_name) {
                    "危险废物" -> "危废"
                    "医疗废物" -> "医废"
                    else -> {
                        it.class_name
                    }
                }
            }
            // If data is null, both lists become null and replace any lists loaded earlier.
            sgClass = it.data?.sg_class
            truckClass = it.data?.truck_class
        }, {

        })
    }

    /**
     * 货源详情数据
     */
    var mSgDetailBean = MutableLiveData<SgDetailBean>()

    /**
     * 获取协议状态
     */
    var protocol_state = 1

    /**
     * 开票信息明细
     */
    var portalInvoiceDetailLiveData = MutableLiveData<PortalInvoiceDetailModel>()


    /**
     * 查询货源详情
     */
    fun sgDetail(sgId: String) {
        request({
            mApi.sgDetail(getJsonRequestBody(mapOf("sg_id" to sgId)))
        }, {
            mSgDetailBean.value = it.data
            // The counter is raised only when the detail says an invoice is needed, that is when
            // needInvoice equals 1.
            if (it.data?.baseInfo?.needInvoice == 1) billingInformation += 1
        }, {

        })
    }


    /**
     * Raised by sgDetail when an invoice is needed and by each successful portalInvoiceDetail, and
     * never reset here. For example, it reads 2 after both calls succeed with needInvoice 1.
     */
    var billingInformation: Int = 0

    fun portalInvoiceDetail() {
        request({
            mApi.portalInvoiceDetail(getJsonRequestBody(mapOf()))
        }, {
            portalInvoiceDetailLiveData.value = it.data
            billingInformation += 1
        }, {

        }, false)
    }

    /**
     * 获取上次下单联系人
     */
    var mLastOrderContactLiveData = MutableLiveData<LastOrderContact>()

    fun getLastSgContact() {
        request({
            mApi.getLastSgContact()
        }, {
            mLastOrderContactLiveData.value = it.data
        },
            {

            }, false)
    }

    /**
     * 根据重量更新预估运费
     */
    var getSgNettingFreightLiveData = MutableLiveData<SgNettingFreightModel>()

    fun getSgNettingFreight(
        expected_freight_unit: Int,
        sg_weight: String?,
        expected_freight: String
    ) {
        val map = HashMap<String, Any?>()
        map["expected_freight_unit"] = expected_freight_unit
        // sg_weight is left out of the body when dlcIsNotEmpty reports it empty, so the server
        // then gets only the unit and the freight.
        if (sg_weight.dlcIsNotEmpty()) map["sg_weight"] = sg_weight
        map["expected_freight"] = expected_freight
        request({
            mApi.getSgNettingFreight(getJsonRequestBody(map))
        }, {
            getSgNettingFreightLiveData.value = it.data
        },
            {

            }, false)
    }

    /**
     * 货源添加或编辑
     */
    var mGoodsBean = MutableLiveData<GoodsBean>()

    fun addSg(params: HashMap<String, Any?>) {
        viewModelScope.launch {
            // Starts the distance lookup in parallel and keeps any failure in a Result instead of
            // throwing. Each text joins region and detail strings, so a null field is added as the
            // text "null".
            val getDistanceByAreaName = async {
                runCatching {
                    mApi.getDistanceByAreaName(
                        getJsonRequestBody(
                            mapOf(
                                "from_info" to tv_start_address + et_start_address_text,
                                "to_info" to tv_end_address + et_end_address_text
                            )
                        )
                    )
                }
            }
            // Every await returns the same finished Result, so the lookup runs only once.
            // getOrThrow rethrows a lookup failure inside this runCatching, which skips the save.
            // If data is null, the five values are stored as null.
            val runCatching = runCatching {
                params["distance"] = getDistanceByAreaName.await().getOrThrow().data?.distance
                params["from_lng"] = getDistanceByAreaName.await().getOrThrow().data?.from_lng
                params["from_lat"] = getDistanceByAreaName.await().getOrThrow().data?.from_lat
                params["to_lng"] = getDistanceByAreaName.await().getOrThrow().data?.to_lng
                params["to_lat"] = getDistanceByAreaName.await().getOrThrow().data?.to_lat
                // Whether params holds a non-empty sg_id decides between edit and add.
                if (params["sg_id"].dlcIsNotEmpty()) mApi.editSg(getJsonRequestBody(params))
                else mApi.addSg(getJsonRequestBody(params))
            }
            runCatching.onSuccess {
                // Both add and edit results reach observers through the same LiveData. A failure
                // is passed to onError with an empty handler.
                mGoodsBean.postValue(it.data)
            }.onFailure {
                it.onError {

                }
            }
        }
    }

    /**
     * 我的钱包信息
     */
    var getWalletCountLiveData = MutableLiveData<Int>()

    fun getWalletCount() {
        request({
            mApi.getWalletCount(getJsonRequestBody(mapOf()))
        }, {
            // Only success_count is published, and it is null when the response has no data.
            getWalletCountLiveData.value = it.data?.success_count
        }, {

        })
    }

}
