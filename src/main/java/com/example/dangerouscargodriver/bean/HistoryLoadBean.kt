package com.example.dangerouscargodriver.bean

import com.chad.library.adapter.base.entity.MultiItemEntity
import java.io.Serializable

/**
 * 历史装货地/卸货地（历史地址与历史路线）
 */
class HistoryLoadBean : Serializable, MultiItemEntity {
    var id: Int? = null //历史地址id，0 或空表示不是历史地址
    var load_id: Int? = null //装卸货方id
    var company: String? = null //装卸货方单位名
    var contact: String? = null //联系人
    var phone: String? = null //联系电话
    var area_id: String? = null //区域id，"省id,市id,区id"
    var area_name: String? = null //区域名称
    var area_info: String? = null //详细地址

    //历史路线：起点与终点
    var from_id: String? = null
    /**
     * A route needs both from_name and to_name non-empty; if either is missing, the row is shown
     * as an address (type 2).
     */
    var from_name: String? = null
    var from_info: String? = null
    var to_id: String? = null
    var to_name: String? = null
    var to_info: String? = null

    /**
     * 1 for a route (both endpoints named), 2 for a single address; HistoryAddressAdapter picks
     * the row layout by it.
     */
    override val itemType: Int
        get() = if (!from_name.isNullOrEmpty() && !to_name.isNullOrEmpty()) 1 else 2
}
