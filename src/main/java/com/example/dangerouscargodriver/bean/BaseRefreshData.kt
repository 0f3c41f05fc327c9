/*
 * Pairs a page's data with its RefreshData load type, and adds dataNew getters that pull the list
 * out of a paginated result. The truck version wraps each item in a TruckSourceItem. It needs its
 * own JvmName because both getters erase to the same JVM signature.
 */
package com.example.dangerouscargodriver.bean

/**
 * 分页列表一次请求的结果：数据与刷新/加载状态
 */
/**
 * 货源大厅这一页的货源
 */
val BaseRefreshData<com.example.dangerouscargodriver.net.BasePagination<SgListBean>>.dataNew: ArrayList<SgListBean>?
    get() = data?.list

/**
 * 车源大厅这一页的车源，每一条的 itemModel 是车源本身
 */
@get:JvmName("getTruckDataNew")
val BaseRefreshData<com.example.dangerouscargodriver.net.BasePagination<TruckSourceModel>>.dataNew: List<TruckSourceItem>?
    get() = data?.list?.map { TruckSourceItem(it) }

/**
 * 车源大厅列表里的一条
 */
class TruckSourceItem(val itemModel: TruckSourceModel)

class BaseRefreshData<T>(
    var data: T?,
    var loadType: RefreshData,
)
