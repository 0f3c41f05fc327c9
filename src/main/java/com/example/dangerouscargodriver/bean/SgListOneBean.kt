/*
 * One cargo listing; unlike OrderListBean, address_info here is a single AddressModel, not a list.
 */
package com.example.dangerouscargodriver.bean

import java.io.Serializable

/**
 * 我的货源管理列表里的一条货源
 */
class SgListOneBean : Serializable {
    var base_info: BaseInfo? = null
    var address_info: AddressModel? = null
    var status_info: StatusInfo? = null
}
