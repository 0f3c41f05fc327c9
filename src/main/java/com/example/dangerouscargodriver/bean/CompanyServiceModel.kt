/*
 * Describes one company service. warehouse_list and room_list hold its nested warehouse and room
 * details, while the parking, repair and service-type fields are plain values.
 */
package com.example.dangerouscargodriver.bean

import java.io.Serializable
import java.util.ArrayList

class CompanyServiceModel : Serializable {
    var service_id: Int? = null
    var icon: String? = null
    var service_name: String? = null
    var service_class: Int? = null
    var service_class_name: String? = null
    /**
     * This is text rather than a Boolean, so callers compare strings and must handle null.
     */
    var distribution_service: String? = null // 配送服务（null/'是\ 否'）
    var transport_class: String? =null
    var warehouse_list: ArrayList<WarehouseListModel>? =
        null
    var room_list: ArrayList<CompanyRoom>? = null
    var parking_space_count: Int? = null
    var parking_space_price: Int? = null
    var repair_service: String? = null
    var service_type: String? = null
    var after_service_type: String? = null
    var label: String? = null // 超标车资质
}
