package com.example.dangerouscargodriver.ui.activity.resource.ordinary

import com.example.dangerouscargodriver.bean.SgDetailBean
import com.example.dangerouscargodriver.bean.TruckClass
import java.io.Serializable

/**
 * 发布货源第一步交给第二步的数据：the filled-in record, and the source detail when editing.
 */
class EventPublishResourceStepModel : Serializable {
    /**
     * 编辑时的货源详情; null when publishing a new source.
     */
    var mSgDetailBean: SgDetailBean? = null
    /**
     * Every nested type, SgDetailBean and TruckClass included, must stay Serializable. Otherwise
     * putting this into an Intent or Bundle fails at run time.
     */
    var mResourceRecordInfo: ResourceRecordInfo? = null

    /**
     * 第一步填写的货源信息
     */
    class ResourceRecordInfo : Serializable {
        var from_address_id: String? = null //装货地区域id，"省id,市id,区id"
        var from_district: String? = null //装货地区域名称
        var from_address: String? = null //装货地详细地址
        var to_address_id: String? = null
        var to_district: String? = null
        var to_address: String? = null
        var sgName: String? = null //货物名称
        var sgClassId: Int? = null //货物分类id
        var sgWeight: String? = null //重量（吨）
        /**
         * 所需车型; non-null because the request body maps over it directly.
         */
        var truckClassId: ArrayList<TruckClass> = arrayListOf()
        var loadStartTime: String? = null //装货时间
        var need_invoice: Int? = null //是否开票 1 是
        var invoice_co_name: String? = null //开票单位
        var duty_paragraph: String? = null //税号
    }
}
