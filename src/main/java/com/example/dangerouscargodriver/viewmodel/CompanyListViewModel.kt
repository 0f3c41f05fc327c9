/*
 * Loads a filtered, paged company list, filter attribute lists and an area lookup from the API,
 * and posts each result to LiveData for observers. portalCompanyList reads the filter id fields
 * and the app-wide area id each time it builds a request, so set them before calling it. Paging
 * uses the shared page counter: a refresh resets it to 1, and each non-empty response moves it
 * forward. attrList caches its response in attrListLiveData, which screenDialogData later reads
 * synchronously.
 */
package com.example.dangerouscargodriver.viewmodel

import androidx.lifecycle.MutableLiveData

import com.example.dangerouscargodriver.getAppViewModel
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.bean.AreaBean
import com.example.dangerouscargodriver.bean.AttrBean
import com.example.dangerouscargodriver.bean.BaseRefreshData
import com.example.dangerouscargodriver.bean.PortalCompanyModel
import com.example.dangerouscargodriver.bean.RefreshData
import com.example.dangerouscargodriver.bean.SgClass
import com.example.dangerouscargodriver.ext.request
import com.example.dangerouscargodriver.net.BasePagination
import com.example.dangerouscargodriver.utils.dlcIsNotEmpty

class CompanyListViewModel : BaseViewModel() {

    /**
     * Each value pairs the page data with a RefreshData state, so an observer can tell a first
     * load (SUCCESS, FAIL) from an appended page (LOADSUCCESS, NODATA, LOADFAIL).
     */
    var portalCompanyListLiveData = MutableLiveData<BaseRefreshData<BasePagination<PortalCompanyModel>>>()
    var attrListLiveData = MutableLiveData<AttrBean>()
    var mAreaBean = MutableLiveData<AreaBean>()
    /**
     * These are optional filter ids; a null or empty value leaves its key out of the list request.
     */
    var sgClassId: String? = null
    var storageClassId: String? = null
    var businessClassId: String? = null

    //经营范围id
    var businessScopeId: String? = null

    /**
     * type picks co_class_id: 0 sends "8", 1 sends "9", 2 sends "10,11", and any other value,
     * including negatives, sends "12,13".
     */
    fun portalCompanyList(type: Int, isRefresh: Boolean = false) {
        if (isRefresh) {
            page = 1
        }
        val map = hashMapOf<String, Any?>()
        //0==普货危化仓库   1==危化品专用仓库   2==陆运公司   3==海运公司
        map["co_class_id"] = if (type == 0) {
            //普货危化仓库
            "8"
        } else if (type == 1) {
            //危化品专用仓库
            "9"
        } else if (type == 2) {
            //陆运公司
            "10,11"
        } else {
            //海运公司
            "12,13"
        }

        //省市区id
        if (getAppViewModel().mCompanyListFragmentAreaId.value?.address_id.dlcIsNotEmpty()) map["area_id"] = getAppViewModel().mCompanyListFragmentAreaId.value?.address_id!!

        //危险品等级
        if (sgClassId.dlcIsNotEmpty()) map["sg_class_id"] = sgClassId!!

        //仓储类型
        if (storageClassId.dlcIsNotEmpty()) map["storage_class_id"] = storageClassId!!

        //经营范围
        if (businessClassId.dlcIsNotEmpty()) map["business_class_id"] = businessClassId!!

        //经营范围
        if (businessScopeId.dlcIsNotEmpty()) map["business_scope_id"] = businessScopeId!!

        //分页
        map["page"] = page
        // The callbacks read page when the response arrives, and that value decides between the
        // first-page and appended-page states.
        request(
                { mApi.portalCompanyList(map.getJsonRequestBody()) },
                {
                    if (page == 1) {
                        portalCompanyListLiveData.value = BaseRefreshData(it.data, RefreshData.SUCCESS)
                        // A non-empty first page moves the counter to 2 so the next call appends;
                        // an empty first page leaves it at 1.
                        if (it.data?.list.dlcIsNotEmpty()) {
                            page++
                        }
                    } else {
                        if (it.data?.list.dlcIsNotEmpty()) {
                            portalCompanyListLiveData.value = BaseRefreshData(it.data, RefreshData.LOADSUCCESS)
                            page++
                        } else {
                            // An empty later page does not advance the counter, so the next load
                            // asks for the same page again.
                            portalCompanyListLiveData.value = BaseRefreshData(it.data, RefreshData.NODATA)
                        }
                    }
                },
                {
                    // The failure state also depends on page: FAIL on the first page, LOADFAIL
                    // when appending.
                    if (page == 1) {
                        portalCompanyListLiveData.value = BaseRefreshData(null, RefreshData.FAIL)
                    } else {
                        portalCompanyListLiveData.value = BaseRefreshData(null, RefreshData.LOADFAIL)
                    }

                }
        )

    }

    /**
     * @description 危险品属性
     * @param type 0:危险品等级 1:仓储类型 2:经营范围 3:危险品类别
     */
    fun attrList(type: Int) {
        // Types outside 0..3 send an empty map.
        val map = hashMapOf<String, Any>()
        when (type) {
            0 -> {
                map["sg_class"] = 2
            }
            1 -> {
                map["sg_class"] = 2
                map["warehouse_class"] = 1
            }
            2 -> {
                map["business_class"] = 3
            }
            3 -> {
                map["hazardous_class"] = 1
            }
        }

        // Failures are ignored and no loading dialog is shown, so attrListLiveData keeps its
        // previous value.
        request(
                { mApi.getAttrList(map.getJsonRequestBody()) },
                {
                    // Names are rewritten before posting: 危险品 is removed from warehouse class
                    // names, and spaces in hazardous class names become line breaks.
                    attrListLiveData.value = it.data?.apply {
                        warehouse_class?.forEach {
                            it.class_name = it.class_name?.replace("危险品", "")
                        }
                        hazardous_class?.forEach {
                            it.class_name = it.class_name?.replace(" ", "\n")
                        }
                    }
                },
                {},
                isShowLoadDialog = false
        )
    }


    /**
     * Returns null until attrList has posted data; types outside 0..3 fall back to sg_class.
     */
    fun screenDialogData(type: Int): ArrayList<SgClass>? {
        return when (type) {
            0 -> {
                attrListLiveData.value?.sg_class
            }
            1 -> {
                attrListLiveData.value?.warehouse_class
            }
            2 -> {
                attrListLiveData.value?.business_class
            }
            3 -> {
                attrListLiveData.value?.hazardous_class
            }
            else -> {
                attrListLiveData.value?.sg_class
            }
        }
    }

    /**
     * 经纬度获取省市区id
     */
    fun getAreaByCoordinate(lng: Double?, lat: Double?) {
        // Null coordinates are still sent as keys, and failures leave mAreaBean unchanged.
        request(
                {
                    mApi.getAreaByCoordinate(mapOf(
                            "lng" to lng,
                            "lat" to lat
                    ).getJsonRequestBody())
                },
                {
                    mAreaBean.value = it.data
                },
                {},
                isShowLoadDialog = false
        )
    }

}
