/*
 * Keeps the search term and filters shared by the order page and its lists in private fields. They
 * are exposed through read-only properties and changed only through the setters. None of these is
 * LiveData, so a list sees a new value only the next time it reads the field, for example on
 * refresh.
 */
package com.example.dangerouscargodriver.viewmodel

import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel

/**
 * 我的订单：页面与各个订单列表共用的搜索词和筛选条件（下单时间起止、装货地、卸货地），
 * 列表刷新时从这里读
 */
class MyOrderManagerViewModel : BaseViewModel() {
    private var mEtSearchData: String? = null
    private var mOrderStart: String? = null
    private var mOrderEnd: String? = null
    private var mAddressStart: String? = null
    private var mAddressEnd: String? = null

    //搜索词（订单号、货物名、联系人）
    val etSearchData: String? get() = mEtSearchData

    //下单时间起止（yyyy-MM-dd）
    val orderStart: String? get() = mOrderStart
    val orderEnd: String? get() = mOrderEnd

    //装货地、卸货地
    val addressStart: String? get() = mAddressStart
    val addressEnd: String? get() = mAddressEnd

    fun setEtSearchData(value: String?) {
        mEtSearchData = value
    }

    fun setOrderStart(value: String?) {
        mOrderStart = value
    }

    fun setOrderEnd(value: String?) {
        mOrderEnd = value
    }

    fun setAddressStart(value: String?) {
        mAddressStart = value
    }

    fun setAddressEnd(value: String?) {
        mAddressEnd = value
    }
}
