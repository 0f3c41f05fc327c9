/*
 * Cargo list entry that also acts as a multi-type list item. The row type depends on whether
 * ad_list is filled. A per-row match flag lives in LiveData and is kept out of serialization.
 */
package com.example.dangerouscargodriver.bean

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.example.dangerouscargodriver.utils.dlcIsNotEmpty

import java.io.Serializable

class SgListBean : Serializable, MultiItemEntity {

    //基本信息
    var base_info: BaseInfo? = null
    //运单状态信息
    var status_info: StatusInfo? = null
    //收付款的信息
    var payment_info: PaymentInfo? = null
    //地址的信息
    var address_info: AddressModel? = null

    var ad_list: java.util.ArrayList<BannerModel>? = null//轮播图列表

    var ship_id: Int? = null//货源id
    var car_type_id: Int? = null//所需车型
    var carTypes: java.util.ArrayList<Int> = java.util.ArrayList()//可接受的车型

    /**
     * Marked transient so Java serialization skips it. After deserialization it is null, and the
     * itemModel getter creates a fresh LiveData on first access.
     */
    @Transient
    private var itemModelLive: androidx.lifecycle.MutableLiveData<Boolean>? = null

    //是否与用户的车辆匹配（只在列表里用，不随数据传递）
    val itemModel: androidx.lifecycle.MutableLiveData<Boolean>
        get() = itemModelLive ?: androidx.lifecycle.MutableLiveData<Boolean>().also { itemModelLive = it }

    /**
     * Returns 1 when ad_list passes dlcIsNotEmpty and 0 otherwise. The adapter uses this value to
     * pick a layout for each row.
     */
    override val itemType: Int get() {
        return if (ad_list.dlcIsNotEmpty())1 else 0
    }


}
