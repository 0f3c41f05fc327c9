/*
 * Backs the union-member map. It resolves coordinates to an area, loads a city's map points, pages
 * through nearby members by distance, searches by name, and loads a company card and the company
 * type list. The six type flags select which point types the map shows, and default is true only
 * when all six are false. The paged list uses the page counter inherited from BaseViewModel and
 * publishes the total count to countLiveData before the list state.
 */
package com.example.dangerouscargodriver.viewmodel

import androidx.lifecycle.MutableLiveData
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.bean.AreaBean
import com.example.dangerouscargodriver.bean.AttrBean
import com.example.dangerouscargodriver.bean.BaseRefreshData
import com.example.dangerouscargodriver.bean.CompanyDetailsModel
import com.example.dangerouscargodriver.bean.LogisticsParkCompanyModel
import com.example.dangerouscargodriver.bean.LogisticsParkModel
import com.example.dangerouscargodriver.bean.RefreshData
import com.example.dangerouscargodriver.ext.request
import com.example.dangerouscargodriver.utils.dlcIsNotEmpty

/**
 * 联盟成员（物流园区）地图：城市里的企业、货源、车辆点位，附近的联盟成员列表（分页），搜索，企业卡片
 */
class UnionMembersViewModel : BaseViewModel() {

    //地图上显示的点位类型；都未选中时为默认视图，全部显示
    var carType = false
    var goodsType = false
    var companyType = false
    var stashType = false
    var chemicalType = false
    var hazardousType = false
    /**
     * Derived on each read from the six flags, so it needs no update when a flag changes.
     */
    val default: Boolean
        get() = !(carType || goodsType || companyType || stashType || chemicalType || hazardousType)

    val mAreaBean = MutableLiveData<AreaBean>()
    val logisticsParkLiveData = MutableLiveData<LogisticsParkModel>()
    val logisticsParkPageLiveData = MutableLiveData<BaseRefreshData<ArrayList<LogisticsParkCompanyModel>>>()
    val countLiveData = MutableLiveData<Int>()
    val logisticsParkSearchLiveData = MutableLiveData<ArrayList<LogisticsParkCompanyModel>>()
    val companyInfoLiveData = MutableLiveData<CompanyDetailsModel>()
    val attrListLiveData = MutableLiveData<AttrBean>()

    /**
     * 经纬度所在的省市区
     */
    fun getAreaByCoordinate(lng: Double?, lat: Double?) {
        request({
            mApi.getAreaByCoordinate(mapOf("lng" to lng, "lat" to lat).getJsonRequestBody())
        }, {
            mAreaBean.value = it.data
        }, {}, false)
    }

    /**
     * 城市（adCode 为城市 id）里的企业、货源与车辆点位
     */
    fun logisticsPark(adCode: String) {
        request({
            mApi.logisticsPark(mapOf("city_id" to adCode).getJsonRequestBody())
        }, {
            // A null response and a failure both publish an empty LogisticsParkModel, so observers
            // receive a non-null model on either path.
            logisticsParkLiveData.value = it.data ?: LogisticsParkModel()
        }, {
            logisticsParkLiveData.value = LogisticsParkModel()
        }, false)
    }

    /**
     * 位置附近的联盟成员（不限城市）
     */
    fun logisticsPark(lat: Double?, lng: Double?, isRefresh: Boolean = false) =
        logisticsParkPage(null, lat, lng, isRefresh)

    /**
     * 联盟成员列表：由近到远，分页；有城市时只列该城市的
     */
    fun logisticsParkPage(adCode: String?, lat: Double?, lng: Double?, isRefresh: Boolean = false) {
        // isRefresh resets to page 1; otherwise the counter left by the last response is used.
        if (isRefresh) page = 1
        request({
            mApi.logisticsParkPage(
                mapOf("city_id" to adCode, "lat" to lat, "lng" to lng, "page" to page, "limit" to 10).getJsonRequestBody()
            )
        }, {
            val list = it.data?.list
            // The count is set on every success before the list state, defaulting to 0 when
            // absent.
            countLiveData.value = it.data?.count ?: 0
            // Page 1 reports SUCCESS with a non-null list, empty when absent; later pages report
            // LOADSUCCESS with rows or NODATA with null data. Example: a first load of 10 rows
            // gives SUCCESS and page 2; page 2 with 0 rows gives NODATA and page stays 2.
            logisticsParkPageLiveData.value = when {
                page == 1 -> BaseRefreshData(list ?: arrayListOf(), RefreshData.SUCCESS)
                list.dlcIsNotEmpty() -> BaseRefreshData(list, RefreshData.LOADSUCCESS)
                else -> BaseRefreshData(null, RefreshData.NODATA)
            }
            // The counter advances on any page that returned rows, so an empty first page leaves
            // it at 1.
            if (list.dlcIsNotEmpty()) page++
        }, {
            // Failures leave both page and count untouched.
            logisticsParkPageLiveData.value = BaseRefreshData(null, if (page == 1) RefreshData.FAIL else RefreshData.LOADFAIL)
        }, false)
    }

    /**
     * 按名称搜索联盟成员，近的在前
     */
    fun logisticsParkSearch(keyword: String, lat: Double?, lng: Double?) {
        request({
            mApi.logisticsParkSearch(mapOf("keyword" to keyword, "lat" to lat, "lng" to lng).getJsonRequestBody())
        }, {
            logisticsParkSearchLiveData.value = it.data?.list ?: arrayListOf()
        }, {}, false)
    }

    /**
     * 企业卡片：类型、经营范围、距离（有位置时）
     */
    fun getCompanyInfo(coId: Int?, lng: Double?, lat: Double?) {
        request({
            mApi.getCompanyInfo(mapOf("co_id" to coId, "lng" to lng, "lat" to lat).getJsonRequestBody())
        }, {
            companyInfoLiveData.value = it.data
        })
    }

    /**
     * 企业类型列表
     */
    fun getAttrList() {
        request({
            mApi.getAttrList(mapOf("company_class" to 1).getJsonRequestBody())
        }, {
            attrListLiveData.value = it.data
        }, {}, false)
    }
}
