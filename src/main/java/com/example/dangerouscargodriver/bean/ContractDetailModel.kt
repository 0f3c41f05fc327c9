/*
 * Extends ContractModel with client, route and creation time, so a detail view gets every contract
 * field plus these.
 */
package com.example.dangerouscargodriver.bean

import java.io.Serializable

/**
 * 客户合同详情：合同本身，加上客户、线路的名称
 */
class ContractDetailModel : ContractModel(), Serializable {
    var client_id: Int? = null
    var client_name: String? = null
    var route_id: Int? = null
    var route_name: String? = null
    var create_time: String? = null
}
