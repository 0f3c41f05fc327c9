/*
 * Backs the home page's goods-source and truck-source halls with two paged list requests, filter
 * option lists, a settlement prompt status and a single goods-source lookup. Both list methods
 * build a JSON map from the filters that pass dlcIsNotEmpty plus the page number. They then
 * publish a BaseRefreshData whose state separates first load, load-more, empty tail and failure.
 * Both read and advance the same page counter inherited from BaseViewModel. getAttrList fills the
 * category and truck-type filters as plain fields, not LiveData, so they stay null until that
 * request returns.
 */
package com.example.dangerouscargodriver.viewmodel

import androidx.lifecycle.MutableLiveData

import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.bean.BaseRefreshData
import com.example.dangerouscargodriver.bean.RefreshData
import com.example.dangerouscargodriver.bean.SgClass
import com.example.dangerouscargodriver.bean.SgListBean
import com.example.dangerouscargodriver.bean.TruckClass
import com.example.dangerouscargodriver.bean.TruckSourceModel
import com.example.dangerouscargodriver.ext.request
import com.example.dangerouscargodriver.net.BasePagination
import com.example.dangerouscargodriver.utils.dlcIsNotEmpty

/**
 * 首页货源大厅（type 1）与车源大厅（type 2）
 */
class SgListHomeViewModel : BaseViewModel() {

    //货源列表
    var sgListData = MutableLiveData<BaseRefreshData<BasePagination<SgListBean>>>()

    //车源列表
    var truckSourceHall = MutableLiveData<BaseRefreshData<BasePagination<TruckSourceModel>>>()

    //入驻提示页状态：0 还没入驻平台
    var promptPageStatusLiveDate = MutableLiveData<Int?>()

    //大厅里点开的一条货源
    var sgInfoLiveData = MutableLiveData<SgListBean>()

    //筛选：货物类别（第一项“不限”）
    var sgClassAttrList: ArrayList<SgClass>? = null

    //筛选：车辆类型
    var truckClass: ArrayList<TruckClass>? = null

    //筛选：装货时间 / 发车时间
    val timeArray = arrayListOf(
        sgClass("不限", 0, true),
        sgClass("今天", 1),
        sgClass("明天", 2),
        sgClass("三天内", 3)
    )

    //筛选：货物重量
    val heavyArray = arrayListOf(
        sgClass("不限", 0, true),
        sgClass("0-10吨", 1),
        sgClass("10-20吨", 2),
        sgClass("20-32吨", 3),
        sgClass("32吨以上", 4)
    )

    /**
     * 货源列表
     */
    fun getSgList(
        from_id: String?,
        to_id: String?,
        order_index: Int?,
        load_start_time: String?,
        load_end_time: String?,
        sg_weight_min: String?,
        sg_weight_max: String?,
        sg_class_id: String?,
        payment_form: Int?,
        isRefresh: Boolean
    ) {
        // A refresh restarts at page 1. Otherwise the request uses whatever page the last
        // successful load left, which is how load-more works.
        if (isRefresh) {
            page = 1
        }
        val map = hashMapOf<String, Any?>()
        //空的筛选不传
        if (from_id.dlcIsNotEmpty()) map["from_id"] = from_id
        if (to_id.dlcIsNotEmpty()) map["to_id"] = to_id
        // The Int? filters go through the same dlcIsNotEmpty check as the strings, so that check
        // alone decides whether order_index and payment_form are sent.
        if (order_index.dlcIsNotEmpty()) map["order_index"] = order_index
        if (load_start_time.dlcIsNotEmpty()) map["load_start_time"] = load_start_time
        if (load_end_time.dlcIsNotEmpty()) map["load_end_time"] = load_end_time
        if (sg_weight_min.dlcIsNotEmpty()) map["sg_weight_min"] = sg_weight_min
        if (sg_weight_max.dlcIsNotEmpty()) map["sg_weight_max"] = sg_weight_max
        if (sg_class_id.dlcIsNotEmpty()) map["sg_class_id"] = sg_class_id
        if (payment_form.dlcIsNotEmpty()) map["payment_form"] = payment_form
        // page is always sent; the callbacks below branch on the counter again when the response
        // arrives.
        map["page"] = page
        request(
            { mApi.sgList(map.getJsonRequestBody()) },
            {
                // Page 1 is always published as SUCCESS, even when the list is empty, and the
                // counter moves to 2 only if rows came back. Example: a refresh returns 20 rows,
                // giving SUCCESS and page 2; the next load returns none, giving NODATA with page
                // still 2.
                if (page == 1) {
                    sgListData.value = BaseRefreshData(it.data, RefreshData.SUCCESS)
                    if (it.data?.list.dlcIsNotEmpty()) {
                        page++
                    }
                } else {
                    if (it.data?.list.dlcIsNotEmpty()) {
                        sgListData.value = BaseRefreshData(it.data, RefreshData.LOADSUCCESS)
                        page++
                    } else {
                        // An empty later page leaves the counter unchanged, so another load-more
                        // asks for the same page again.
                        sgListData.value = BaseRefreshData(it.data, RefreshData.NODATA)
                    }
                }
            },
            {
                // Failures never change page, so a retry requests the same page; the state only
                // distinguishes a failed first load from a failed load-more.
                if (page == 1) {
                    sgListData.value = BaseRefreshData(null, RefreshData.FAIL)
                } else {
                    sgListData.value = BaseRefreshData(null, RefreshData.LOADFAIL)
                }
            },
            false
        )
    }

    /**
     * 车源大厅
     * from_id / to_id 为“省,市,区”，没选的一级是 0
     */
    fun getTruckSourceHall(
        from_id: String?,
        to_id: String?,
        tsh_start_day: Int?,
        tsh_sg_class: String?,
        car_class: String?,
        isRefresh: Boolean = false
    ) {
        //车源的发车时间多一个“长期”
        if (timeArray.none { it.class_name == "长期" }) {
            // Truck sources get an extra long-term start option, and the none check above keeps it
            // from being added twice. Once added it stays in timeArray, which the goods hall
            // filter also reads.
            timeArray.add(sgClass("长期", 4))
        }
        if (isRefresh) {
            page = 1
        }
        val map = hashMapOf<String, Any?>()
        if (from_id.dlcIsNotEmpty()) map["from_id"] = from_id
        if (to_id.dlcIsNotEmpty()) map["to_id"] = to_id
        if (tsh_start_day.dlcIsNotEmpty()) map["tsh_start_day"] = tsh_start_day
        if (tsh_sg_class.dlcIsNotEmpty()) map["tsh_sg_class"] = tsh_sg_class
        if (car_class.dlcIsNotEmpty()) map["car_class"] = car_class
        map["page"] = page
        // Same paging states and counter rules as getSgList, but published to truckSourceHall.
        request(
            { mApi.truckSourceHall(map.getJsonRequestBody()) },
            {
                if (page == 1) {
                    truckSourceHall.value = BaseRefreshData(it.data, RefreshData.SUCCESS)
                    if (it.data?.list.dlcIsNotEmpty()) {
                        page++
                    }
                } else {
                    if (it.data?.list.dlcIsNotEmpty()) {
                        truckSourceHall.value = BaseRefreshData(it.data, RefreshData.LOADSUCCESS)
                        page++
                    } else {
                        truckSourceHall.value = BaseRefreshData(it.data, RefreshData.NODATA)
                    }
                }
            },
            {
                if (page == 1) {
                    truckSourceHall.value = BaseRefreshData(null, RefreshData.FAIL)
                } else {
                    truckSourceHall.value = BaseRefreshData(null, RefreshData.LOADFAIL)
                }
            },
            false
        )
    }

    /**
     * 筛选用的货物类别与车辆类型
     */
    fun getAttrList() {
        request(
            { mApi.getAttrList(mapOf("sg_class" to 1, "truck_class" to 1).getJsonRequestBody()) },
            {
                // The fetched categories are prefixed with a preselected unrestricted entry whose
                // class_id is 0. If sg_class is null, the field becomes null rather than an empty
                // list.
                sgClassAttrList = it.data?.sg_class?.let { list ->
                    ArrayList<SgClass>().apply {
                        add(sgClass("不限", 0, true))
                        addAll(list)
                    }
                }
                // truck_class is stored as returned, with no unrestricted entry added.
                truckClass = it.data?.truck_class
            },
            {},
            false
        )
    }

    /**
     * 是否入驻平台的提示（prompt_type 1）
     */
    fun promptPageStatus() {
        // Only the status field is published; a null data yields a null value, which the Int?
        // LiveData type allows.
        request(
            { mApi.promptPageStatus(mapOf("prompt_type" to 1).getJsonRequestBody()) },
            { promptPageStatusLiveDate.value = it.data?.status },
            {},
            false
        )
    }

    /**
     * 大厅里的一条货源
     */
    fun sgInfo(sgId: Int?) {
        // The empty failure handler leaves sgInfoLiveData at its previous value.
        request(
            { mApi.sgInfo(mapOf("sg_id" to sgId).getJsonRequestBody()) },
            { sgInfoLiveData.value = it.data },
            {}
        )
    }

    /**
     * Builds one filter option; chick marks it as initially selected, and only the unrestricted
     * entries pass true.
     */
    private fun sgClass(name: String, id: Int, chick: Boolean = false) = SgClass().apply {
        class_id = id
        class_name = name
        this.chick = chick
    }
}
